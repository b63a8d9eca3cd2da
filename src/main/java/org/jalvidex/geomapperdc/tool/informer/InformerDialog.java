/*
 * A Dialog that shows a title, an HTML-formatted note and an OK button from the informer_layout
 * layout. Only the constructor that takes a title and a note builds this content; the other two
 * constructors pass straight to Dialog and leave it empty.
 */
package org.jalvidex.geomapperdc.tool.informer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class InformerDialog extends Dialog {
    private static final String TAG = "InformerDialog";
    private Diak logger = Diak.getInstance();

    public InformerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public InformerDialog(Context context,int title, int note) {
        super(context);
        setupInformer(context, title, note);
    }

    protected InformerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void setupInformer(Context context, int title, int note) {
        logger.i(TAG, "Setup Informer dialog.");
        setContentView(R.layout.informer_layout);
        // The note resource is parsed as HTML so its markup and links render in the TextView.
        Spanned spanned = Html.fromHtml(context.getString(note));


        TextView tvTitle = findViewById(R.id.tv_informer_title);
        // This setText overload treats title as a string resource id.
        tvTitle.setText(title);
        TextView tvNote = findViewById(R.id.tv_informer_note);
        tvNote.setText(spanned);
        // Makes links in the parsed note respond to taps.
        tvNote.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnOk = findViewById(R.id.btn_informer_ok);
        // OK only dismisses, so any dismiss listener, such as the one Informer sets, still runs.
        btnOk.setOnClickListener( v -> dismiss());
    }
}
