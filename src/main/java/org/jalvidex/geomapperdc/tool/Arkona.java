/*
 * Shows a full-screen loading dialog with the logo, an info line and a progress bar that moves
 * forward by an equal share at each update call. The constructor builds the dialog and caches the
 * text and bar views. The caller shows it, calls update once per finished step, and ends with
 * initiateClosing, which waits three seconds on a background AsyncTask, dismisses the dialog and
 * sets it to null. After that the instance cannot be shown again.
 */
package org.jalvidex.geomapperdc.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.jalvidex.geomapperdc.R;

public class Arkona {

    /**
     * Displays loading dialog window.
     */

    private final int CLOSE_DELAY_SECONDS = 3;
    /**
     * Set to null once initiateClosing completes; isShowing is the only method that checks for
     * that.
     */
    private Dialog dialog;
    private TextView tvInfo;
    private ProgressBar progressBar;
    /**
     * Number of update calls that fill the bar. It must be between 1 and 100, because calcStep
     * divides by 100 / steps, which is 0 when steps is above 100.
     */
    private int steps;

    public Arkona(Context context, int layoutID, int steps) {
        dialog = createDialog(context, layoutID);
        this.steps = steps;
    }

    //create loading dialog window
    private Dialog createDialog(Context context, int layoutID) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layoutID);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clears the dim flag so the screen behind the dialog is not darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        (dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.loaderBackground)));

        ImageView image = dialog.findViewById(R.id.iv_logo_geomapper);
        Picasso.get()
                .load(R.drawable.logo_geomapper)
                .resize(800, 175)
                .centerCrop()
                .into(image);

        // The views are looked up after setContentView and kept in fields, so update does not
        // search for them each time.
        tvInfo = dialog.findViewById(R.id.tv_loader_info);
        progressBar = dialog.findViewById(R.id.pb_loader);

        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if(dialog.isShowing()) dialog.dismiss();
    }

    public void update(String info) {
        tvInfo.setText(info);

        // With steps = 3 the increment is 100 / 3 = 33, so the bar goes 33, 66, 99 and only a
        // fourth call reaches min(132, 100) = 100.
        int newProgress = calcProgress(calcStep());
        // Animated progress changes are only available from API N; older versions jump straight to
        // the value.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(newProgress, true);
        } else {
            progressBar.setProgress(newProgress);
        }
    }

    private int calcStep() {
        // The current step is worked out from the bar's progress rather than from a stored
        // counter: progress 66 with an increment of 33 gives step 2, so the next step is 3.
        int step = progressBar.getProgress() / (100 / steps);
        return step + 1;
    }

    //return next step coordinate or 100 if increment will exceed that value.
    private int calcProgress(int step) {
        return Math.min((100 / steps) * step, 100);
    }

    public boolean isShowing() {
        // dialog is null after initiateClosing, and the null check keeps this call working after
        // that.
        return (dialog != null && dialog.isShowing());
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Dismisses the dialog CLOSE_DELAY_SECONDS (3) seconds later and then sets it to null. After that, isShowing
     * returns false, and show, dismiss or getDialog must not be relied on.
     */
    public void initiateClosing() {
        // A new task is created for each call, because an AsyncTask can be executed only once.
        AsyncTaskRunner runner = new AsyncTaskRunner();
        String sleepTime = String.valueOf(CLOSE_DELAY_SECONDS);
        // running asyncTask
        runner.execute(sleepTime);
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // before doInBackground starts executing in background thread
        }

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                // The delay is passed as a string of seconds and turned into milliseconds: "3"
                // becomes 3000.
                int time = Integer.parseInt(params[0]) * 1000;

                // The wait happens on the background thread, so the UI stays responsive while the
                // dialog is still shown.
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            // triggered from $publishProgress() inside doInBackground()

        }

        @Override
        protected void onPostExecute(String result) {
            // After doInBackground executed in bg thread, then invoked
            try {
                // onPostExecute runs on the main thread, where dismissing a dialog is allowed; any
                // failure is swallowed.
                dismiss();
            } catch (Exception e) {
                //dismiss failure is ignored
            } finally {
                // Set to null in finally, so the reference is dropped even when dismiss throws.
                dialog = null;
            }
        }
    }
}
