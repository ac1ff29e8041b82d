/*
 * Lists the names of the regular files in the app's PDF folder through ListAdapter, so that
 * tapping a name opens it in Main2Activity. The folder is read once in onCreate, so PDFs created
 * elsewhere show up only when this screen is created again.
 */
package com.alsalio.group.imagetopdf;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class PdfList extends AppCompatActivity {


InterstitialAd interstitialAd;
    AdView madview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_list);
        ListView listView= findViewById(R.id.listpdf);
        ArrayList<String> filenames=new ArrayList<>();
        File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getString(R.string.pdf_dir));
        File[] files=file.listFiles();
        // the folder does not exist until the first PDF is created
        if(files!=null){
            for(File filename:files){
                if(filename.isFile()){
                    filenames.add(filename.getName());
                }
            }
        }
        // Names appear in the order listFiles returns them, and that order is not guaranteed to be
        // sorted.
        listView.setAdapter(new ListAdapter(this,filenames));
    }
}
