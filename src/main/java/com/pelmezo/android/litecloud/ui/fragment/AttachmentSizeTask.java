/*
 * Sums the sizes of the fragment's attachment paths on a background thread. Back on the UI thread,
 * it shows the count and the formatted total in attachmentLabel and sets attachmentsExpanded. The
 * flag is set, and a toast shown, when the formatted total contains G, or contains M with a number
 * above a per-provider limit that defaults to 20.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.events.MailUtils;

import java.io.File;
import java.io.FileInputStream;

final class AttachmentSizeTask extends AsyncTask {

	AttachmentSizeTask(ComposerFragment fragment) {
		this.fragment = fragment;
	}

	protected final Object doInBackground(Object[] aobj) {
		return computeTotalSize();
	}

	protected final void onPostExecute(Object obj) {
		updateAttachmentInfo((Long)obj);
	}

	private Long computeTotalSize() {
		long totalSize =0; // bytes
		for(int i=0;i<fragment.attachmentPaths.size();i++){
			File file = new File(fragment.attachmentPaths.get(i));
			try {
				// Opening a stream makes missing or unreadable files throw, so they are skipped
				// and add nothing to the total.
				FileInputStream stream = new FileInputStream(file);
				totalSize += file.length();
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return totalSize;
	}
	
	private void updateAttachmentInfo(Long totalSize){
		super.onPostExecute(totalSize);
		
		fragment.attachmentLabel.setText(String.format(
				fragment.getActivity().getResources().getString(R.string.composer_attachment_count), 
				"" + fragment.attachmentPaths.size(),
				MailUtils.formatSize(totalSize)));

		int maxConnections = 20;
		if (MailProviderConfig.MAX_CONNECTIONS_BY_PROVIDER.containsKey(fragment.ownerAccount.provider)) {
			maxConnections = MailProviderConfig.MAX_CONNECTIONS_BY_PROVIDER.get(fragment.ownerAccount.provider);
		}
		
		if(MailUtils.formatSize(totalSize).contains("G")){
			fragment.attachmentsExpanded = true;
			fragment.showSizeFilterToast();
		}else if(MailUtils.formatSize(totalSize).contains("M") && Integer.valueOf(MailUtils.formatSize(totalSize).replace("M", ""))>maxConnections){
			fragment.attachmentsExpanded = true;
			fragment.showSizeFilterToast();
		}else{
			fragment.attachmentsExpanded = false;
		} 
		
	}
	final ComposerFragment fragment;
}
