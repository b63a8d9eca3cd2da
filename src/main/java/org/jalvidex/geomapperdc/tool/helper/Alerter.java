/*
 * Builds an AlertDialog with a title from a resource, a message, and an icon chosen by a
 * one-letter type code. Yes and No buttons are attached at construction, and both only cancel the
 * dialog. show() displays it as built. showOnlyNeutral() also adds an OK button and hides Yes and
 * No once the dialog is on screen. getBuilder lets callers change the builder, such as replacing
 * button listeners, before showing.
 */
package org.jalvidex.geomapperdc.tool.helper;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.jalvidex.geomapperdc.R;

public class Alerter {
    private AlertDialog.Builder builder;
    private int info = R.drawable.ic_info_blue_24dp;
    private int warn = R.drawable.ic_warning_black_24dp;
    private int error = R.drawable.ic_error_black_24dp;

    public Alerter(Context ctx, String type, int title, String message) {
        this.builder = new AlertDialog.Builder(ctx);
        this.builder.setTitle(ctx.getString(title));
        this.builder.setMessage(message);
        this.builder.setIcon(getIcon(type));
        setPNButtons();
    }

    public Alerter(Context ctx, String type, int title, int message){
        // Resolves the message resource to text and reuses the String constructor, so both paths
        // build the same dialog.
        this(ctx, type, title, ctx.getString(message));
    }

    /**
     * "w" selects the warning icon and "e" the error icon. Any other code, including upper-case
     * letters, falls back to the info icon.
     */
    private int getIcon(String type) {
        int icon = info;
        if (type.equals("w")) {
            icon = warn;
        } else if (type.equals("e")) {
            icon = error;
        }

        return icon;
    }

    private void setPNButtons() {
        Context ctx = this.builder.getContext();
        this.builder.setPositiveButton(ctx.getString(R.string.yes), (dialog, which) -> dialog.cancel());
        this.builder.setNegativeButton(ctx.getString(R.string.no), (dialog, which) -> dialog.cancel());
    }

    private void setNButton() {
        Context ctx = this.builder.getContext();
        this.builder.setNeutralButton(ctx.getString(R.string.ok), (dialog, which) -> dialog.cancel());
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public void show(){
        builder.create().show();
    }

    public void showOnlyNeutral(){
        setNButton();
        AlertDialog alertDialog = this.builder.create();
        alertDialog.show();
        // getButton only returns the buttons after show() has built the dialog, so the hiding has
        // to come after show. INVISIBLE keeps the space the buttons take up in the layout.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.INVISIBLE);
    }
}
