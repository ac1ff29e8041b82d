// Stand-in for the PDF renderer, which is not served: it keeps the loaded file as the one shown
// and draws nothing of it.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file shown, or null before a load. */
    public File getFile() {
        return file;
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        /**
         * Only records the file, whereas the library's load opens and renders the document.
         */
        public void load() {
            PDFView.this.file = file;
        }
    }
}
