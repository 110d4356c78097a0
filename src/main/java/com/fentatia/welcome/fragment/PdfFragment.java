/*
 * Fetches the PDF whose address is held in ConfigData.magazineUrl into app-private storage, names
 * it after the last path segment, and hands it to an external viewer. onCreateView starts a
 * DownloadFile task, which skips the download when the file already exists. Either way, the task
 * calls openPdf, which switches to the UI thread, builds a FileProvider content URI and starts a
 * view intent with read permission.
 */
package com.fentatia.welcome.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fentatia.welcome.R;
import com.fentatia.welcome.model.ConfigData;
import com.fentatia.welcome.networking.NetworkController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PdfFragment extends Fragment {

    /**
     * Set in onCreateView and read by openPdf, so the saved file and the opened file share one
     * name.
     */
    String fileName;
    ProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        String url = ConfigData.sharedConfigData().magazineUrl;
        if(url!=null) {
            // Everything after the last slash becomes the file name. For example, an address
            // ending in "/docs/issue.pdf" gives "issue.pdf", and an address with no slash keeps
            // the whole string.
            int ext = url.lastIndexOf('/');
            fileName = url.substring(ext + 1);
            progressBar.setVisibility(View.VISIBLE);
            new DownloadFile().execute(url, fileName);
        }
        return view;
    }

    public void openPdf() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File pdfFile = new File(getContext().getFilesDir() + "/" + fileName);
                // The authority is the package name followed by ".fileprovider", and it must match
                // a FileProvider declared for this app that covers the files directory.
                Uri path = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", pdfFile);
                progressBar.setVisibility(View.GONE);
                Intent objIntent = new Intent(Intent.ACTION_VIEW);

                objIntent.setDataAndType(path, "application/pdf");

                objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This grant lets the receiving viewer read the app-private file through the
                // content URI.
                objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    getContext().startActivity(objIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Expects the URL first and the file name second. A missing file is downloaded from the URL
     * before openPdf runs. A failed download is only printed, and openPdf still runs.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // An existing file is reused as it is, so a file already saved under the same name is
            // never fetched again.
            File file = new File(getContext().getFilesDir() + "/" + fileName);
            if (file.exists())
                openPdf();
            else {
                try (InputStream in = new URL(NetworkController.serverUrl(fileUrl)).openStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies the stream in 8 KB chunks until read reports the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                openPdf();
            }
            return null;

        }
    }
}
