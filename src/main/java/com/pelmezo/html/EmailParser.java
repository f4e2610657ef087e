package com.pelmezo.html;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.pelmezo.html.text.TextCleaner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Parser that splits a plain-text email into parts. It keeps its state in fields, so one instance
 * handles one message at a time.
 */
public final class EmailParser extends MessageBody {
	/**
	 * `On... wrote:`
	 */
	private static final String ON_WROTE_REGEX = "^(On\\s(((?!\n>)(?!\n[ \\t]*\n).)+?)wrote:)";

	/**
	 * `On... <user@example.com> wrote:`
	 */
	private static final String EMAIL_ON_WROTE_REGEX = "(On\\s(((?!\n>).)+?)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}(((?!\n>).)+?)wrote:)";

	/**
	 * aka Pattern.MULTILINE | Pattern.DOTALL.
	 * Used by most patterns of the parser
	 */
	private static final int PATTERN_FLAGS = 0x28;

	/**
	 * Reply attribution lines such as `On... wrote:` or `At... wrote:`
	 */
	private static final List<Pattern> REPLY_HEADER_PATTERNS = ImmutableList.of(
			Pattern.compile("^(On\\s(.+?)wrote:)$", PATTERN_FLAGS),
			Pattern.compile("^(At\\s(.+?)wrote:)$", PATTERN_FLAGS),
			Pattern.compile("^(.+?<[^@]+@[^@]+(\\(([^\\)]+)\\))?>\\s*写道：)$", PATTERN_FLAGS),
			Pattern.compile("^(.+?寫道：)$", PATTERN_FLAGS),
			Pattern.compile("^(Le(.+?)écrit( )?:)$", PATTERN_FLAGS),
			Pattern.compile("^(Am(.+?)schrieb(.+?):)$", PATTERN_FLAGS),
			Pattern.compile("\\A\\d{4}/\\d{1,2}/\\d{1,2}\\s+.{1,80}\\s<[^@]+@[^@]+>\\Z", PATTERN_FLAGS),
			Pattern.compile("^.+?<[^@]+@[^@]+(\\(([^\\)]+)\\))?>:$", PATTERN_FLAGS),
			Pattern.compile("^(\\d{4}\\-\\d{2}\\-(\\d{2})\\s([0-9]|0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]\\sGMT\\+(.+):)$", PATTERN_FLAGS)
	);

	/**
	 * Regex for separator lines such as:
	 * `-----Original Message-----`, `----- 原始邮件 -----`, `----- Original Nachricht -----`,
	 * `----- Reply Message -----`, `----- Original Messages -----`, `----- Ursprüngliche Nachricht -----`
	 */
	private static final String ORIGINAL_MESSAGE_REGEX = Joiner.on("|").join(ImmutableList.of(
			"(^[\\s_-]+(Original Message)?[\\s_-]+$)",
			"(^[\\s_-]+(Original)?[\\s_-]+$)",
			"(^[\\s_-]+(原始邮件)?[\\s_-]+$)",
			"(^[\\s_-]+(Original Nachricht)?[\\s_-]+$)",
			"(^[\\s_-]+(Reply Message)?[\\s_-]+$)",
			"(^[\\s_-]+(Original Messages)?[\\s_-]+$)",
			"(^[\\s_-](.+?)(ngliche Nachricht)[\\s_-]+$)"
	));

	/**
	 * `Begin forwarded message:`, `開始轉寄郵件：`, `开始转寄邮件：`, `---------- Forwarded message ----------`
	 */
	private static final String FORWARD_HEADER_REGEX = Joiner.on("|").join(ImmutableList.of(
			"(^[\\s]*(Begin forwarded message:)[\\s]*$)",
			"(^[\\s]*(\u958b\u59cb\u8f49\u5bc4\u90f5\u4ef6\uff1a)[\\s]*$)",
			"(^[\\s]*(\u5f00\u59cb\u8f6c\u5bc4\u90ae\u4ef6\uff1a)[\\s]*$)",
			"(^[\\s_-]+(Forwarded message)[\\s_-]+$)"
	));

	/**
	 * Case-insensitive and multiline, so "BEGIN FORWARDED MESSAGE:" matches, and find() on
	 * multi-line text matches on any line.
	 */
	private static final Pattern FORWARD_HEADER_PATTERN = Pattern.compile(FORWARD_HEADER_REGEX,
			Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

	/**
	 * "Sent from ..." lines of mail clients and devices, in English, Chinese and German
	 */
	private static final String SIGNATURE_REGEX = Joiner.on("|").join(ImmutableList.of(
			"(^Sent from my (\\s*\\w+){1,3}(\\s*<.*>)?$)",
			"^Sent from (\\s*\\w+){1,3}(\\s*) for (iPhone|iOS|Android)$",
			"^\u53d1\u9001\u81ea\\s*Outlook( Mobile)?(\\(.*\\))?\\s*$",
			"^Sent from Outlook( Mobile)?(\\(.*\\))?\\s*$",
			"^Sent from (\\s*\\w+){1,3}(\\s*)$",
			"(\u5f9e\u6211\u7684(\\s*\\w+){1,3}(\\s*)(\\s*<.*>)?\u50b3\u9001)",
			"(\u4ece\u6211\u7684(\\s*\\w+){1,3}(\\s*)(\\s*<.*>)?\u4f20\u9001)",
			"^[\u6765\u53d1]\u81ea\u6211\u7684(\\s*\\w+){1,3}",
			"^\u53d1\u81ea\\s*\u7f51\u6613\u90ae\u7bb1[\\u4e00-\\u9fa5]*(\\(.*\\))?\\s*$",
			"^Sent from Mail Master\\s*$",
			"^Sent from Netease Mail\\s*$",
			"^\u53d1\u81ea[\\u4e00-\\u9fa5\\w\\s]+\u90ae[\u7bb1\u4ef6]\u5ba2[\u6237\u6236]\u7aef\\s*$",
			new String[]{
					"^Sent from WPS Mail Client\\s*$",
					"^\u53d1\u81ea[\\u4e00-\\u9fa5\\w\\s]+\u90ae\u7bb1(\\(.*\\))?\\s*$",
					"(^Von (\\s*\\w+){1,3}(\\s*<.*>)? gesendet$)",
					"(^Gesendet von meinem (\\s*\\w+){1,3}(\\s*<.*>)?$)",
					"(^Gesendet mit meinem (\\s*\\w+){1,3}(\\s*<.*>)?$)",
					"^Sent from HUAWEI AnyOffice\\s*$",
					"^Sent with a Quality Letterly*$"}
	));

	/**
	 * Separator lines, sign-offs, disclaimers, original message separators
	 * and "Sent from ..." lines that start a signature part
	 */
	private static final Pattern SIGNATURE_PATTERN =  // ------...___ or ______
			Pattern.compile(Joiner.on("|").join(ImmutableList.of(
					"(^\\s*(([-_]{2,})|—)\\s*$)",
					"(^\\s*-\\w\\s*$)", // `-X` sign-off initial
					"(^Powered by UserVoice)",
					"(^Disclaimer: This email (.+?) is expressly prohibited.$)",
					ORIGINAL_MESSAGE_REGEX,
					SIGNATURE_REGEX
                    )), Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

	/**
	 * Localized mail header field names mapped to their canonical name
	 */
	private static final Map<String, String> HEADER_FIELD_NAMES = ImmutableMap.<String, String>builder()
			.put("from", "from")
			.put("de", "from")
			.put("von", "from")
			.put("发件人", "from")
			.put("寄件人", "from")
			.put("to", "to")
			.put("para", "to")
			.put("a", "to")
			.put("an", "to")
			.put("收件人", "to")
			.put("cc", "cc")
			.put("抄送", "cc")
			.put("副本", "cc")
			.put("reply-to", "reply-to")
			.put("date", "date")
			.put("sent", "date")
			.put("gesendet", "date")
			.put("enviado", "date")
			.put("enviada em", "date")
			.put("fecha", "date")
			.put("datum", "date")
			.put("发送时间", "date")
			.put("日期", "date")
			.put("subject", "subject")
			.put("assunto", "subject")
			.put("asunto", "subject")
			.put("objet", "subject")
			.put("betreff", "subject")
			.put("主题", "subject")
			.put("標題", "subject")
			.build();

	/**
	 * Display name of the sender
	 */
	String senderName;

	/**
	 * Address of the sender
	 */
	String senderAddress;

	/**
	 * Parts of the message; reversed into input order once parsing is done
	 */
	List<MessageText> parts = new LinkedList<>();
    /**
     * Part still taking lines. It is null between parts.
     */
    private MessageText currentPart = null;
    /**
     * Becomes true once a visible plain part is closed. Until then, closed parts are hidden.
     */
    private boolean sawContent = false;

    EmailParser() {}

    private MessageBody2 parse(final String text) {
		return parse(text, null);
	}

	final MessageBody2 parse(final String text, String sender) {
		Preconditions.checkArgument(text != null);

		// State is reset so the instance can be reused. clear() on the reversed view also clears
		// its backing list.
		parts.clear();
		currentPart = null;
        // A null sender is treated as "". It then gives an empty name and an empty address.
        if (sender == null) {
            sender = "";
        }
        senderName = normalizeSender(extractSenderName(sender));
        senderAddress = extractAddress(sender);
		final String preprocessed = TextCleaner.normalize(preprocess(text));
		sawContent = false;
        currentPart = null;
		// split drops trailing empty strings. Whitespace-only lines are skipped, so they never
		// start, extend or split a part. Lines are fed from last to first, as MessageText prepends
		// them.
		final String[] lines = preprocessed.split("\n");
        for (int i = lines.length - 1; i >= 0; i--) {
            if (lines[i] != null && lines[i].trim().length() > 0) {
                final String line = lines[i];
                // Only true when the first array element is non-blank. Otherwise classification of
                // the topmost part comes only from closeCurrentPart at the end.
                final boolean lastLine = (i == 0);
                processLine(line, lastLine);
            }
        }
        // Flushes the open part. Without it the final part would never reach parts.
        closeCurrentPart();
        currentPart = null;
		// Parts were appended from the bottom of the text up. The reversed view makes getParts()
		// yield them in input order.
		parts = Lists.reverse(parts);
		return new MessageBody2(this);
	}

    private void processLine(String line, boolean lastLine)
    {
        // Trailing newlines are removed before normalizing, and trailing newlines and spaces
        // after. Tabs and leading spaces stay.
        final String normalizedLine = TextCleaner.normalize(line.replaceAll("\n+$", "")).replaceAll("[\n ]+$", "");
        // The open part is judged before this line joins it, and may be closed here so the line
        // starts a new part.
        classifyCurrentPart();

        final boolean quoteLine = QUOTE_PREFIX_PATTERN.matcher(normalizedLine).find();
        final boolean replyHeader = matchesReplyHeader(normalizedLine);

        // && binds tighter than ||. A line joins when its quote state matches, or when the part is
        // quoted and the line is a reply header or empty.
        if (currentPart != null && (currentPart.quoted == quoteLine
                || currentPart.quoted && (replyHeader || normalizedLine.isEmpty())))
        {
            currentPart.addLine(normalizedLine);
        }
        else
        {
            closeCurrentPart();
            currentPart = new MessageText(quoteLine, normalizedLine);
        }

        // No later call will classify the part this line ended up in.
        if (lastLine)
        {
            classifyCurrentPart();
        }
    }

    /**
     * Marks the current part as signature, quoted header block or forward header
     * and closes it when one of these is recognized
     */
    private void classifyCurrentPart()
    {
        if (currentPart == null) {
            return;
        }

        // Assumes the open part has at least one line; get(0) throws otherwise.
        final String firstLine = currentPart.lines.get(0);

        final boolean signatureMatch = SIGNATURE_PATTERN.matcher(firstLine).find();
        // Only while no part has been closed is the looser "two or more dashes then text" test
        // tried, e.g. "-- Jane". Later parts need SIGNATURE_PATTERN.
        final boolean isSignature = !signatureMatch && parts.size() == 0
                ? Pattern.compile("(^\\s*[-]{2,}\\s*[^_-]+)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(firstLine).find()
                : signatureMatch;

        if (isSignature) {
            currentPart.signature = true;
            closeCurrentPart();
            return;
        }

        // canonical header fields seen so far
        Map<String, String> headers = new HashMap<>();

        MessageText part = currentPart;
        // Joining then splitting checks multi-line entries one line at a time.
        final String[] lines = Joiner.on("\n").join(part.textLines).split("\n");

        boolean hasMinHeaders = false;
        boolean isHeader = false;

        // capture normal headers
        Pattern headerPattern = Pattern.compile("\\A\\s*\\*?([^:]+):(\\s|\\*)", Pattern.MULTILINE);
        // The block must start with a known field. After that, unknown "Name:" lines and
        // non-matching lines are tolerated. Names are looked up lowercased, so "From:" and "De:"
        // both count as from.
        for (String line : lines) {
            Matcher m = headerPattern.matcher(line);
            if (m.find()) {
                String headerName = m.group(1);
                String field = HEADER_FIELD_NAMES.get(headerName.toLowerCase());
                if (field != null) {
                    // A repeated canonical field, e.g. "Date:" then "Sent:", ends the scan as not
                    // a header.
                    if (headers.get(field) != null) {
                        // dup header, exit
                        isHeader = false;
                        break;
                    }
                    // The check runs before put, so the flag is set on the fifth distinct field,
                    // i.e. five of the six canonical names.
                    if (headers.size() == 4) {
                        hasMinHeaders = true;
                        break;
                    }
                    headers.put(field, field);
                    isHeader = true;
                    continue;
                } else if (isHeader) {
                    // unknown header appended after headers, continue
                    continue;
                }
            } else if (isHeader) {
                // non matching line after headers, continue
                isHeader = true;
                continue;
            }
            isHeader = false;
            break;
        }
        // Without five fields, the part is still quoted if its first line is a reply attribution.
        // Otherwise only a forward header closes it, and a plain part stays open.
        if (!hasMinHeaders) {
            if (!Pattern.compile(ON_WROTE_REGEX, Pattern.MULTILINE).matcher(firstLine).find()
                    && !matchesReplyHeader(firstLine))
            {

                if (FORWARD_HEADER_PATTERN.matcher(firstLine).find())
                {
                    currentPart.forwarded = true;
                    closeCurrentPart();
                }
                return;
            }
        }
        // Reached for a five-field header block or a reply attribution first line.
        currentPart.quoted = true;
        closeCurrentPart();
    }

    /**
     * Return whether the line starts with a quote symbol
     *
     * @param line line for checking
     * @return whether the line starts with a quote symbol
     */
    private static boolean hasQuotePrefix(String line) {
        return QUOTE_PREFIX_PATTERN.matcher(line).find();
    }

    /**
     * Check whether the line is a forward marker
     *
     * @param line line for check
     * @return true if it is a forward marker
     */
    private static boolean hasForwardMarker(String line) {
        return FORWARD_HEADER_PATTERN.matcher(line).find();
    }

    /**
     * Return whether the line is a reply attribution line
     *
     * @param line line for checking
     * @return whether the line matches one of the reply header patterns
     */
    private static boolean matchesReplyHeader(String line) {
        // Stops at the first pattern that matches. With MULTILINE, ^ and $ match at line breaks,
        // so a match on any line of multi-line input counts.
        for (Pattern pattern: REPLY_HEADER_PATTERNS) {
            if (pattern.matcher(line).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return whether the current part starts with a block of mail headers
     * holding five different known fields
     */
    private boolean isHeaderBlock()
    {
        // Same scan as in classifyCurrentPart. True only on reaching a fifth distinct field;
        // currentPart must be non-null.
        Map<String, String> headers = new HashMap<>();

        MessageText part = currentPart;
        final String[] lines = Joiner.on("\n").join(part.textLines).split("\n");

        // capture normal headers
        Pattern headerPattern = Pattern.compile("\\A\\s*\\*?([^:]+):(\\s|\\*)", Pattern.MULTILINE);

        boolean isHeader = false;

        for (String line: lines) {
            Matcher m = headerPattern.matcher(line);
            if (m.find()) {
                String headerName = m.group(1);
                String field = HEADER_FIELD_NAMES.get(headerName.toLowerCase());
                if (field != null) {
                    if (headers.get(field) != null) {
                        // dup header, exit
                        isHeader = false;
                        break;
                    }
                    if (headers.size() == 4) {
                        return true;
                    }
                    headers.put(field, field);
                    isHeader = true;
                    continue;
                } else if (isHeader) {
                    // unknown header appended after headers, continue
                    continue;
                }
            } else if (isHeader) {
                // non matching line after headers, continue
                isHeader = true;
                continue;
            }
            isHeader = false;
            break;
        }
        return false;
    }

    private boolean isSignatureLine(String line) {
        boolean isSignature = SIGNATURE_PATTERN.matcher(line).find();
        // Same signature rule as classifyCurrentPart, including the looser dash test while parts
        // is empty.
        return !isSignature && parts.size() == 0
                ? Pattern.compile("(^\\s*[-]{2,}\\s*[^_-]+)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(line).find()
                : isSignature;
    }

    private boolean matchesSenderName(String line) {
        Pattern senderPattern = null;
        if (senderName != null && !senderName.isEmpty()) {
            String[] senderFragments = senderName.split(" ");
            // Fragments of the name are joined with [\w.\s]*, so "Jane Doe" also matches "Jane A.
            // Doe".
            senderPattern = Pattern.compile(Joiner.on("[\\w.\\s]*").join(senderFragments), Pattern.CASE_INSENSITIVE);
        }

        boolean isEmailSender = senderPattern != null ? senderPattern.matcher(line).find() : false;
        // The name must exceed a quarter of the line. An 8-character name matches only lines up to
        // 31 characters, since 8/32 is exactly 0.25.
        return ((senderName.length() > 0) && isEmailSender && ((float)senderName.length() / line.length()) > 0.25);
    }

    private Pattern buildSenderPattern() {
        Pattern senderPattern = null;
        // Returns null when there is no name.
        if (senderName != null && !senderName.isEmpty()) {
            String[] senderFragments = senderName.split(" ");
            senderPattern = Pattern.compile(Joiner.on("[\\w.\\s]*").join(senderFragments), Pattern.CASE_INSENSITIVE);
        }
        return senderPattern;
    }

	/**
	 * Extract sender's Name from line
	 *
	 * @param line string for extracting from
	 * @return sender's name if it is defined or empty string if not
	 */
	private static String extractSenderName(String line) {
		try {
			final Matcher m = Pattern.compile("^[\"']*([\\w\\s,]+)[\"']*\\s*<", Pattern.MULTILINE).matcher(line);
			if (m.find()) {
				return TextCleaner.clean(m.group(1));
			}
		} catch (PatternSyntaxException ignored) { }

		return "";
	}

    private static String extractAddress(String line) {
        // .* is greedy, so this spans from the first '<' to the last '>' on the line.
        final Matcher m = Pattern.compile("<(.*)>", Pattern.MULTILINE).matcher(line);
        if (m.find()) {
            return m.group(1);
        }
        return line;
    }

    private static String normalizeSender(String sender) {
        // Only names with a comma change. "Doe,Jane" becomes "Jane Doe", while "Doe Jr,Jane" keeps
        // "Doe Jr" because the first piece has a space.
        if (sender.indexOf(',') >= 0) {
            final String[] splitted = sender.split(",");
            if (splitted[0].indexOf(' ') >= 0) {
                sender = splitted[0];
            } else {
                if (splitted.length > 1) {
                    sender = String.format("%s %s", TextCleaner.clean(splitted[1]), TextCleaner.clean(splitted[0]));
                } else {
                    sender = TextCleaner.clean(splitted[0]);
                }
            }
        }
        return sender;
    }

    /**
     * Normalizes line endings, puts reply, separator and forward headers on lines of their own
     * and joins header names with values that were put on the following lines
     */
    private static String preprocess(String text) {
        // Must run first so every later pattern sees "\n" line breaks only.
        text = text.replaceAll("\r\n", "\n");
        try {
            // Puts the attribution on one line so line-based reply header patterns see it whole.
            // (?!\n>) keeps the span from running into quoted lines, and (?!\n[ \t]*\n) from running
            // over a blank line out of the text before it.
            Matcher m = Pattern.compile(ON_WROTE_REGEX, PATTERN_FLAGS).matcher(text);
            if (m.find()) {
                String needle = m.group(1);
                String replacement = needle.replaceAll("\n", " ");
                // The attribution found above is replaced where it stands, on whichever line it starts.
                text = text.substring(0, m.start(1)) + replacement + text.substring(m.end(1));
            }
            // _{7}_+ needs eight or more underscores. "text\n________" becomes "text\n\n________".
            text = Pattern.compile("([^\n])(?=\n_{7}_+)$", PATTERN_FLAGS).matcher(text).replaceAll("$1\n");
            text = Pattern.compile("([^\n])(?=\n(-|—)+)$", PATTERN_FLAGS).matcher(text).replaceAll("$1\n");
            text = Pattern.compile(String.format("([^\n])(?=\n%s)", FORWARD_HEADER_REGEX), PATTERN_FLAGS).matcher(text).replaceAll("$1\n");
            // CASE_INSENSITIVE is needed because the address classes list uppercase letters only.
            // A newline is put before "On ... address ... wrote:".
            text = Pattern.compile(EMAIL_ON_WROTE_REGEX, Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("\n$1");
            // Joins a header name left alone on its line with the value below it.
            // "From:\n\nJane\n" becomes "From: Jane\n".
            Pattern pattern = Pattern.compile("^(([^:\n]+):)(\n)+([^\n]+)(\n)+", PATTERN_FLAGS);
            // Matches are collected first because the replacement depends on a map lookup. The
            // text is then rebuilt from the gaps and the replaced pieces.
            List<MatchResult> headerMatches = new ArrayList<>();
            Matcher mPattern = pattern.matcher(text);
            while (mPattern.find()) {
                headerMatches.add(mPattern.toMatchResult());
            }

            if (headerMatches.size() > 0) {
                int start, end, lastEnd = 0;
                StringBuilder sb = new StringBuilder();
                for (MatchResult hm : headerMatches) {
                    String nestedHeaderName = hm.group(2);
                    start = hm.start();
                    end = hm.end();
                    if (start > lastEnd) {
                        sb.append(text.substring(lastEnd, start));
                    }
                    // Only names in HEADER_FIELD_NAMES are joined. Other matches are copied
                    // unchanged.
                    if (HEADER_FIELD_NAMES.containsKey(nestedHeaderName.toLowerCase())) {
                        sb.append(String.format("%s %s\n",
                                text.substring(hm.start(1), hm.end(1)),
                                text.substring(hm.start(4), hm.end(4))));
                    } else {
                        sb.append(text.substring(start, end));
                    }
                    lastEnd = end;
                }
                // Copies the text after the last match.
                if (lastEnd < text.length()) {
                    sb.append(text.substring(lastEnd, text.length()));
                }

                text = sb.toString();
            }

            // insert an additional newline before a "From: name <address>" header line
            text = Pattern.compile("([^\n])(?=\n(from|de|von|发件人|寄件人):\\s+.+?[<\\[][^@]+@[^@]+(\\(([^\\)]+)\\))?[>\\]])$", PATTERN_FLAGS | Pattern.CASE_INSENSITIVE).
                    matcher(text).replaceAll("$1\n");
        } catch (PatternSyntaxException ignore) { }
        return text;
    }

    @Override
    protected final List<? extends MessagePart> getParts() {
        // Returns the live list, so changes made through it alter this parser's parts.
        return parts;
    }

    /**
     * if the first token of sender contains a space return it, else return "second first"
     *
     * @param sender address and name for normalization
     * @return normalized name
     */
    private static String normalizeSenderName(String sender) {
        // Same rule as normalizeSender but applied without a comma check. A string without a comma
        // comes back cleaned.
        String[] senderTokens = sender.split(",");
        if (senderTokens[0].indexOf(' ') >= 0) {
            return senderTokens[0];
        }
        if (senderTokens.length > 1) {
            return String.format("%s %s", TextCleaner.clean(senderTokens[1]), TextCleaner.clean(senderTokens[0]));
        }
        return TextCleaner.clean(senderTokens[0]);
    }

    private void closeCurrentPart() {
        if (currentPart != null) {
            // content must be built before lines is cleared, or it would be empty.
            currentPart.content = Joiner.on("\n").join(currentPart.lines);
            currentPart.lines.clear();
            currentPart.textLines.clear();
            // Parts up to the first non-empty plain part are hidden
            if (!sawContent) {
                if (currentPart.quoted || currentPart.signature || currentPart.forwarded || TextCleaner.clean(currentPart.getText()).isEmpty()) {
                    currentPart.hidden = true;
                } else {
                    sawContent = true;
                }
            }
            parts.add(currentPart);
        }
        // Always reset, so a second call adds nothing.
        currentPart = null;
    }
}
