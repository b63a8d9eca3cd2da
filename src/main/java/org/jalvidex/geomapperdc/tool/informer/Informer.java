/*
 * Shows information dialogs when the app starts. showInformers first opens one dialog for each
 * recognised informer id in the list from Hal9000, then the news dialog. The news dialog appears
 * whenever the saved news version differs from "1.4", and dismissing it saves "1.4" so it is not
 * shown again.
 */
package org.jalvidex.geomapperdc.tool.informer;

import android.content.Context;

import java.util.List;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.tool.helper.Diak;

public class Informer {
    public static final String INFORMER_DB_UPDATE = "DBUpdate";
    private static final String TAG = "Informer";
    private Hal9000 hal9000 = Hal9000.getInstance();
    private Diak logger = Diak.getInstance();

    public void showInformers(Context context){
        logger.i(TAG, "Show Informers method started.");
        showOtherInformers(context);
        showNewsInformer(context);
    }


    private void showNewsInformer(Context context) {
        logger.dev("INFO", TAG, "ShowNewsInformer.");
        String settingsVersion = hal9000.getSettings().getNewsVersion();
        // This is an exact string comparison, so any other saved value shows the dialog.
        if (!settingsVersion.equals("1.4")) {
            logger.i(TAG, "News Informer will be showed.");
            InformerDialog informerDialog = new InformerDialog(context, R.string.informer_title, R.string.informer_note);
            // The version is saved only on dismissal, so a dialog that is never dismissed appears
            // again on the next call.
            informerDialog.setOnDismissListener(dialog -> hal9000.getSettings().setNewsVersion("1.4"));
            informerDialog.show();
        }
    }

    private void showOtherInformers(Context context) {
        logger.dev("INFO", TAG, "ShowOtherInformers.");

        List<String> informers = hal9000.getInformers();
        // A null list is treated as having no informers.
        if (informers != null) {
            for (String informer : informers) {
                showInformer(context, informer);
            }
        }
    }

    private void showInformer(Context context, String informer) {
        // Only the DBUpdate id opens a dialog; other ids are ignored, and putting the constant
        // first keeps a null entry from throwing.
        if (INFORMER_DB_UPDATE.equals(informer)) {
            logger.i(TAG, "DB Update Informer will be showed.");
            new InformerDialog(context, R.string.old_db_title, R.string.old_db_message).show();
        }
    }
}
