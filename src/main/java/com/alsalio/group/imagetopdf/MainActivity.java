/*
 * Lets the user pick up to 100 images and enter a file name, then builds an A4 PDF in a background
 * task, with one bordered, centred image per page. Control runs from the floating button to
 * openGallery, then to onActivityResult, then to alertdialog, whose Add button starts CreatingPdf.
 * That task reads the images and filename fields set by the earlier steps and fills bitmapArray.
 * When writing ends, the task opens PdfList. The list menu item shows a loaded interstitial ad
 * first, and closing that ad also opens PdfList.
 */
package com.alsalio.group.imagetopdf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    AlertDialog dialog;
    AdView madview;
    /**
     * Set from the dialog text before CreatingPdf runs. It becomes the base of the PDF file name,
     * with the pdf_ext string appended.
     */
    String filename;
    ArrayList<Image> images;
    InterstitialAd interstitialAd;
    String path;
    /**
     * Holds the compressed images between the two loops of doInBackground. Both exits of the task
     * clear it, so a later run starts empty.
     */
    List<Bitmap> bitmapArray;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FloatingActionButton fab = findViewById(R.id.fab);

        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        madview=findViewById(R.id.adView);

        AdRequest adRequest=new AdRequest.Builder().build();
        madview.loadAd(adRequest);

        AdRequest interstitialRequest=new AdRequest.Builder().build();
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
        interstitialAd.loadAd(interstitialRequest);

        // When the ad is loaded, the list menu item only shows it, so closing the ad is what then
        // opens PdfList.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(new Intent(getApplicationContext(),PdfList.class));
            }

        });

        bitmapArray=new ArrayList<>();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id=item.getItemId();
        if(id==R.id.listbtn){
            // Both branches lead to PdfList: through the ad's close listener when the ad is
            // loaded, or directly below when it is not.
            if(interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            else {


                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.pdf_dir));
                // listFiles returns null when the folder is missing or unreadable, so the list
                // opens only once the PDF folder exists.
                if (dir.listFiles() != null) {
                    startActivity(new Intent(this, PdfList.class));
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
            }

        }
        return super.onOptionsItemSelected(item);
    }

    public void openGallery(){
        Intent intent=new Intent(this,AlbumSelectActivity.class);
        // Caps the picker at 100 images. onActivityResult reads them back under the "images"
        // extra, using the same request code 2000.
        intent.putExtra("limit",100);
        startActivityForResult(intent,2000);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or a result with no data is ignored, so images keeps its previous value
        // and no name dialog appears.
        if (requestCode == 2000 && resultCode==RESULT_OK && data!=null) {
            images = data.getParcelableArrayListExtra("images");
            alertdialog();


        }

    }


    public boolean alertdialog(){
        final EditText taskEditText = new EditText(this);

        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.creating_pdf)
                .setMessage(R.string.enter_file_name)
                .setView(taskEditText)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        filename=String.valueOf(taskEditText.getText());
                        dialog.dismiss();
                        // The task starts only after filename is set, because doInBackground
                        // builds the output path from it.
                        new CreatingPdf().execute();
                    }
                })
                .setNegativeButton("Cancel",null);
        dialog=builder.create();
        dialog.show();


        return true;
    }


    public class CreatingPdf extends AsyncTask<String,String,String>{

        /**
         * Built when the task object is created on the UI thread. The dialog cannot be cancelled,
         * so it stays up until onPostExecute dismisses it.
         */
        MaterialDialog.Builder builder=new MaterialDialog.Builder(MainActivity.this)
                .title("Please Wait")
                .content("Populating Images")
                .cancelable(false)
                .progress(true,0);

        MaterialDialog dialog1 = builder.build();



        public CreatingPdf() {
            super();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dialog1.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            Bitmap compressedBitmap;

            // Every picked image is compressed before any page is written, so all the bitmaps are
            // held in memory at the same time.
            for(int i=0;i<images.size();i++){
                File imageFile=new File(images.get(i).path);
                compressedBitmap=null;

                    try {
                        compressedBitmap=new Compressor(getApplicationContext()).compressToBitmap(imageFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        compressedBitmap=null;
                    }
                 // An image that failed to compress is left out, so the rest still get their pages.
                 if(compressedBitmap!=null) bitmapArray.add(compressedBitmap);


            }
            path=Environment.getExternalStorageDirectory().getAbsolutePath()+getString(R.string.pdf_dir);
            File folder= new File(path);
            // mkdir creates only one directory level. If it fails, the task still goes on, and the
            // FileOutputStream below throws, which leaves the document unopened.
            if(!folder.exists()){
                if (!folder.mkdir()){
                    // toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(),"Error on creating application folder",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

         // No separator is inserted here, so the folder path string must end with one for the file
         // to land inside the folder.
         path=path+filename+getString(R.string.pdf_ext);
         // A4 with margins of 38, 38, 50 and 38 points (left, right, top, bottom). The margins do
         // not move the images, because each one is given an absolute position below.
         Document document=new Document(PageSize.A4,38,38,50,38);
         Rectangle pagesize= document.getPageSize();
         try {
            PdfWriter.getInstance(document,new FileOutputStream(path));
            document.open();
         } catch (DocumentException e) {
            e.printStackTrace();
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         }
         // Either caught exception leaves the document unopened. This check then stops the task
         // before any page is added and drops the compressed bitmaps.
         if(!document.isOpen()){
            bitmapArray.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplication(),"Error on creating PDF file",Toast.LENGTH_SHORT).show();
                }
            });
            return null;
         }
         try {

            for (int i=0;i<bitmapArray.size();i++){
                Bitmap bitmap=bitmapArray.get(i);
                ByteArrayOutputStream outputStream=new ByteArrayOutputStream();

                // The bitmap is re-encoded as PNG bytes so iText can build its Image. PNG is
                // lossless, so the quality value 50 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG,50,outputStream);
                com.itextpdf.text.Image image=
                com.itextpdf.text.Image.getInstance(outputStream.toByteArray());

                    // Pixel sizes are compared with A4's point size of 595 x 842. Only larger
                    // images are shrunk, keeping their aspect ratio: a 1200 x 900 bitmap scales by
                    // 595/1200 to about 595 x 446.
                    if(bitmap.getWidth() > pagesize.getWidth() || bitmap.getHeight() > pagesize.getHeight()) {
                        image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());

                    }
                    Log.v("Stage 6","Image path adding");
                    // Centres the scaled image on the page. A 595 x 446 image on a 595 x 842 page
                    // is placed at about (0, 198).
                    image.setAbsolutePosition(
                            (pagesize.getWidth()-image.getScaledWidth())/2,
                            (pagesize.getHeight() - image.getScaledHeight())/2);
                image.setBorder(com.itextpdf.text.Image.BOX);
                image.setBorderWidth(15f);
                image.setBorderColor(BaseColor.BLACK);
                    document.add(image);
                    document.newPage();
                }

               document.close();
             Log.v("Stage 7","Document Closed" +path);

        } catch (Exception e) {
            e.printStackTrace();
        }

    document.close();
            bitmapArray.clear();
            // PdfList is started from the background thread once writing ends, while onPostExecute
            // separately dismisses the waiting dialog.
            Intent intent=new Intent(MainActivity.this,PdfList.class);
            startActivity(intent);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog1.dismiss();

        }


    }

}
