/*
 * Shows one PDF from the app's PDF folder in a PDFView, chosen by the "pdfname" extra that a list
 * row supplies, and offers a share menu item. onCreate records the matching file in myfile, and
 * the share action later sends that file through a chooser. Sharing therefore depends on onCreate
 * having found a match. A banner ad is loaded alongside.
 */
package com.alsalio.group.imagetopdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class Main2Activity extends AppCompatActivity {
    PDFView pdfView;
    /**
     * Set only when a folder entry's name equals the requested name, and stays null otherwise.
     */
    File myfile;

    AdView madview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        pdfView=findViewById(R.id.pdfView);

        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        madview=findViewById(R.id.adView);

        AdRequest adRequest=new AdRequest.Builder().build();
        madview.loadAd(adRequest);

        String pdfname=getIntent().getStringExtra("pdfname");
        File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getString(R.string.pdf_dir));
        // The folder is scanned rather than the path being built directly, and directories are
        // skipped. A folder cannot hold two entries with the same name, so at most one file is
        // loaded.
        for(File filename:file.listFiles()){
            if(filename.isFile()){
                if(pdfname.equals(filename.getName())){
                    pdfView.fromFile(filename.getAbsoluteFile()).load();
                    myfile=filename.getAbsoluteFile();

                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sharemenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==R.id.sharebtn){


            pdfshare(myfile);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    public void pdfshare(File file){
        Intent intent= new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myfile));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
        intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
        // The chooser lets the user pick the receiving app instead of a default handler being
        // used.
        startActivity(Intent.createChooser(intent, "Share File"));

    }
}
