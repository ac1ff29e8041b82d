/*
 * Shows each PDF file name as a list row beside a fixed logo image, and turns a tap on a row into
 * a launch of Main2Activity carrying that name under the "pdfname" extra. The name list is kept
 * here as well as in the superclass, so the click handler and the text binding can both read it by
 * position.
 */
package com.alsalio.group.imagetopdf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ListAdapter extends ArrayAdapter<String> {

    Activity context;
    private List<String> listOfPDfnames;

    public ListAdapter(Activity context, List<String> listOfPDfnames) {

        super(context, R.layout.layoutlistpdf, listOfPDfnames);

        this.context = context;
        this.listOfPDfnames = listOfPDfnames;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on each call instead of reusing the passed view, so every row gets
        // its own listener bound to its position.
        final View rowView = inflater.inflate(R.layout.layoutlistpdf, null, true);

        TextView textview = rowView.findViewById(R.id.textview_name);
        ImageView imageView = rowView.findViewById(R.id.imageViewlist);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Log.d("Intent data"," before okay");
                    Intent intent = new Intent(context, Main2Activity.class);
                    // Main2Activity compares this value with bare file names in the PDF folder, so
                    // it must be a name, not a path.
                    intent.putExtra("pdfname", listOfPDfnames.get(position));
                    context.startActivity(intent);

                }
             catch (Exception e) {
                Log.d("Exception",e.getMessage());
            }
            }
        });

        textview.setText(listOfPDfnames.get(position));
        imageView.setImageResource(R.drawable.logodesign);
        return rowView;
    }
}
