/*
 * Runs off the main thread and turns each path in the first list into a MailTimeFile record with a
 * size, a base name and a generated id. Each record is appended to the second list, which the
 * caller owns and which is changed in place. The whole list is then saved as attachments for the
 * account email through the database helper.
 */
package com.pelmezo.android.litecloud.service;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MediaUtils;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.UUID;

final class FileRegistrationTask extends AsyncTask {
  final SendEmailIntentService service;
  final List filePaths, files;
  final String accountEmail;
  FileRegistrationTask(SendEmailIntentService service, List param1, List param2,
                       String param3) {
    this.service = service;
    filePaths = param1;
    files = param2;
    accountEmail = param3;
  }

  @Override @Nullable protected final Object doInBackground(Object[] params) {
    return prepareFiles();
  }


  @Nullable private Void prepareFiles() {

    for (int i = 0; i < filePaths.size(); i++) {
      String filePath = (String) filePaths.get(i);
      String fileName = (String) filePaths.get(i);
      File file = new File(fileName);
      long fileSize = 0;
      try {
        FileInputStream fileInputStream = new FileInputStream(file);
        // available() supplies the size here; if opening the file fails, the size stays 0 and the
        // record is still created.
        fileSize += fileInputStream.available();
        fileInputStream.close();
      } catch (Exception e) {
        e.printStackTrace();
      }

      String namesOfFile[] = filePath.split("/");
      // The base name is the text after the last slash, e.g. "/sdcard/a/b.jpg" gives "b.jpg"; a
      // path with no slash is used whole.
      String baseName = (namesOfFile.length > 1) ? namesOfFile[namesOfFile.length-1] : filePath;
      UUID.randomUUID().toString();
      final String id =
          MediaUtils.generateId((String) filePaths.get(i)).replace(".", "");
      MailTimeFile file1 =
          new MailTimeFile(id, (int) fileSize, baseName, filePath);
      files.add(file1);

    }
    // Saves every entry in the list, including any that were already there before this task ran.
    MailTimeDatabaseHelper.getInstance(service.getApplicationContext())
        .saveAttachments(files, accountEmail);
    return  null;
  }


}
