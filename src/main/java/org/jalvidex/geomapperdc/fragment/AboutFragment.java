/*
 * Shows an About screen as a list of menu entries whose titles come from localized string
 * resources, and routes each tap by comparing the tapped title with those same strings, so an
 * entry opens a dialog, starts an external activity through an intent, or downloads a user manual.
 * When the view is created, the fragment registers a receiver for DownloadManager completion
 * broadcasts and then builds two Downloader instances, one per manual language. The receiver hands
 * every finished download id to both downloaders. setStrings has to fill the title fields before
 * any tap is dispatched, and fillListView guarantees this by calling it first.
 */
package org.jalvidex.geomapperdc.fragment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.jalvidex.geomapperdc.Hal9000;
import org.jalvidex.geomapperdc.R;
import org.jalvidex.geomapperdc.fragment.item.ItemForMenu;
import org.jalvidex.geomapperdc.fragment.item.ItemsMenuAdapter;
import org.jalvidex.geomapperdc.tool.FileTools;
import org.jalvidex.geomapperdc.tool.TimeTools;
import org.jalvidex.geomapperdc.tool.helper.Diak;
import org.jalvidex.geomapperdc.tool.helper.Downloader;
import org.jalvidex.geomapperdc.tool.helper.PathFinder;

public class AboutFragment extends Fragment {
    private static final String TAG = "AboutFragment";
    private Diak logger = Diak.getInstance();
    private PathFinder pathFinder = PathFinder.getInstance();
    /**
     * Supplies the internal storage root that isManualFileDownloaded uses to locate a manual that
     * has already been saved.
     */
    private final Hal9000 storageLocator = Hal9000.getInstance();

    private ListView listView;
    private ArrayList<ItemForMenu> itemsList;
    private ItemsMenuAdapter mAdapter;

    /**
     * These are filled by setStrings, and listItemAction matches tapped titles against them, so if
     * two entries had identical localized text, both would run the first branch that matches.
     */
    private String licences;
    private String terms;
    private String privacy;
    private String thanks;
    private String manual;
    private String problem;
    private String newS;
    private String youTube;
    private String rate;
    private String share;
    private String version;

    /**
     * Both stay null until createDownloaders runs at the end of onViewCreated, and the manual
     * dialog and the download receiver both dereference them.
     */
    private Downloader downloaderENG;   // manual in English
    private Downloader downloaderSRB;   // manual in Serbian

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar belongs to the host activity, so this changes the title for the whole
        // screen, not only for this fragment.
        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about_fragment_title);
        listView = requireActivity().findViewById(R.id.item_list_about);
        fillListView();
        mAdapter = new ItemsMenuAdapter(requireContext(), itemsList);
        listView.setAdapter(mAdapter);

        // Taps are dispatched by title rather than by position, so the order of entries in
        // fillListView can change without touching listItemAction.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            ItemForMenu item = (ItemForMenu ) parent.getItemAtPosition(position);
            listItemAction(item.getTitle());
        });
        // On Android 14 and later, an app that targets 14 must give an export flag when it
        // registers a receiver at runtime; RECEIVER_EXPORTED lets the download provider's
        // broadcast reach it, and older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && requireContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            requireActivity().registerReceiver(onDownloadComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(onDownloadComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // Builds the two downloaders that the manual dialog starts and that the receiver finishes.
        createDownloaders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        requireActivity().unregisterReceiver(onDownloadComplete);
    }

    /**
     * Builds eleven entries in display order; the ItemForMenu constructor is called with the
     * drawable either as the first argument or as the last one.
     */
    private void fillListView() {
        setStrings();
        itemsList = new ArrayList<>();
        itemsList.add(new ItemForMenu(R.drawable.ic_info_outline_black_24dp, licences,
                requireContext().getString(R.string.about_licences_description)));
        itemsList.add(new ItemForMenu(terms,
                requireContext().getString(R.string.about_terms_description), R.drawable.ic_account_balance_black_24dp));
        itemsList.add(new ItemForMenu(privacy,
                requireContext().getString(R.string.about_privacy_description), R.drawable.ic_baseline_admin_panel_settings_24));
        itemsList.add(new ItemForMenu(manual,
                requireContext().getString(R.string.about_manual_description), R.drawable.ic_file_download_black_24dp));
        itemsList.add(new ItemForMenu(thanks,
                requireContext().getString(R.string.about_thanks_description), R.drawable.ic_thumb_up_black_24dp));
        itemsList.add(new ItemForMenu(problem,
                requireContext().getString(R.string.about_problem_description), R.drawable.ic_error_black_24dp));
        itemsList.add(new ItemForMenu(R.drawable.ic_new_releases_black_24dp, newS,
                requireContext().getString(R.string.about_new_description)));
        itemsList.add(new ItemForMenu(R.drawable.ic_yt_icon, youTube,
                requireContext().getString(R.string.about_youtube_description)));
        itemsList.add(new ItemForMenu(R.drawable.ic_star_black_24dp, rate,
                requireContext().getString(R.string.about_rate_description)));
        itemsList.add(new ItemForMenu(R.drawable.ic_share_black_24dp, share,
                requireContext().getString(R.string.about_share_description)));
        // The version entry uses the app name as its title, and its description is the version
        // label followed by " 1.4".
        itemsList.add(new ItemForMenu(R.drawable.ic_logo_ico, version,
                requireContext().getString(R.string.version) + " 1.4"));

    }

    /**
     * Must run before the list is built and before any tap is handled, because listItemAction
     * compares titles against these fields.
     */
    private void setStrings() {
        licences = requireContext().getString(R.string.about_licences);
        terms = requireContext().getString(R.string.about_terms);
        privacy = requireContext().getString(R.string.about_privacy);
        thanks = requireContext().getString(R.string.about_thanks);
        manual = requireContext().getString(R.string.about_manual);
        problem = requireContext().getString(R.string.about_problem);
        newS = requireContext().getString(R.string.about_new);
        youTube = requireContext().getString(R.string.about_youtube);
        rate = requireContext().getString(R.string.about_rate);
        share = requireContext().getString(R.string.about_share);
        // version holds the app name, and listItemAction uses that text to open the version
        // dialog.
        version = requireContext().getString(R.string.app_name);
    }

    /**
     * The chain stops at the first title that matches, and a title that matches none of the fields
     * does nothing.
     */
    private void listItemAction(String title) {
        if (title.equals(licences)) {
            onLicencesClick();
        } else if (title.equals(terms)) {
            // Terms and privacy share one dialog; the boolean decides whether readLicenceFile
            // loads the licence asset or the privacy asset.
            showLicenceDialog(getString(R.string.licence_http_link), true);
        } else if (title.equals(privacy)) {
            showLicenceDialog(getString(R.string.privacy_http_link), false);
        } else if (title.equals(manual)) {
            onManualClick();
        } else if (title.equals(thanks)) {
            onThanksClick();
        } else if (title.equals(problem)) {
            onProblemClick();
        } else if (title.equals(newS)) {
            onNewClick();
        } else if (title.equals(youTube)) {
            onYouTubeClick();
        } else if (title.equals(rate)) {
            onRateClick();
        } else if (title.equals(share)) {
            onShareClick();
        } else if (title.equals(version)) {
            onVersionClick();
        }
    }

    /**
     * Each TextView gets LinkMovementMethod so the links in its layout text respond to taps;
     * without it the links are drawn but cannot be opened.
     */
    private void onLicencesClick() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_about_licences);
        TextView tvDAEarth = dialog.findViewById(R.id.tv_about_icons_earth);
        tvDAEarth.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvDACompass = dialog.findViewById(R.id.tv_about_icons_compass);
        tvDACompass.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvDAWorldMap = dialog.findViewById(R.id.tv_about_icons_google);
        tvDAWorldMap.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvCompass = dialog.findViewById(R.id.tv_about_compass_image);
        tvCompass.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvGonio = dialog.findViewById(R.id.tv_about_compass_txt);
        tvGonio.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvEgmNGA = dialog.findViewById(R.id.tv_about_egm96_nga);
        tvEgmNGA.setMovementMethod(LinkMovementMethod.getInstance());
        TextView tvEgmBad = dialog.findViewById(R.id.tv_about_egm96_bad);
        tvEgmBad.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();
    }

    /**
     * Fills a dialog with a browser link to linkHttp above the full text read from an asset file.
     */
    private void showLicenceDialog(String linkHttp, boolean isLicenceFile) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_about_terms);
        String linkText = getString(R.string.about_read_link_browser);
        TextView tvTermsLink = dialog.findViewById(R.id.tv_about_terms_link);
        // Wraps the anchor in line breaks so the link sits on its own line.
        Spanned sLink = Html.fromHtml("<br><a href='" + linkHttp + "'>" + linkText + "</a><br>");
        tvTermsLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsLink.setText(sLink);
        TextView tvTerms = dialog.findViewById(R.id.tv_about_terms_text);
        readLicenceFile(tvTerms, isLicenceFile);
        dialog.show();
    }

    /**
     * Each language label first checks whether that manual file already exists in the internal
     * manuals folder, and starts a download only when it does not; otherwise it shows a toast.
     */
    private void onManualClick() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_about_manual);
        TextView tvEn = dialog.findViewById(R.id.tv_about_manual_english);
        tvEn.setOnClickListener(view -> {
            boolean engManualDownloaded = isManualFileDownloaded(pathFinder.getManualENFile());
            if (!engManualDownloaded) {
                startManualDownload(true);
            } else {
                Toast.makeText(getActivity(), getString(R.string.about_manual_exists),
                        Toast.LENGTH_SHORT).show();
            }
        });

        TextView tvSr = dialog.findViewById(R.id.tv_about_manual_serbian);
        tvSr.setOnClickListener(view -> {
            boolean srManualDownloaded = isManualFileDownloaded(pathFinder.getManualSRFile());
            if (!srManualDownloaded) {
                startManualDownload(false);
            } else {
                Toast.makeText(getActivity(), getString(R.string.about_manual_exists),
                        Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    private void onThanksClick() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_about_thanks);
        dialog.show();
    }

    /**
     * The email body is the support message followed by the version, device, Android release and
     * ABI lines, each ending in a newline, with the locale line last and no newline after it; for
     * example, the ABI line ends with something like "[arm64-v8a, armeabi-v7a]" from
     * Arrays.toString.
     */
    private void onProblemClick() {
        String emailTo = getString(R.string.email_support);
        String subject = getString(R.string.email_p_subject);
        String message = getString(R.string.email_p_message);
        String version = getString(R.string.email_p_version) + " 1.4\n";
        String device = getString(R.string.email_p_device) + " " + Build.MANUFACTURER + " " + Build.MODEL + "\n";
        String android = getString(R.string.email_p_android) + " " + Build.VERSION.RELEASE + "\n";
        String abi = getString(R.string.email_p_abi) + " " + Arrays.toString(Build.SUPPORTED_ABIS) + "\n";
        String localeString = getLocaleInString();
        String fullMessage = message + version + device + android + abi + localeString;
        sendEmail(emailTo, subject, fullMessage);
    }

    /**
     * Describes the default locale by its display name, language and country, and adds the script
     * part only when the locale has one, so sr-Latn gets a script part and en-US does not, since
     * its getScript returns an empty string.
     */
    private String getLocaleInString() {
        Locale locale = Locale.getDefault();
        String localeString = getString(R.string.email_p_locale) + " " + locale.getDisplayName()
                + ", " + getString(R.string.email_p_l_language) + " " + locale.getDisplayLanguage()
                + ", " + getString(R.string.email_p_l_country) + " " + locale.getDisplayCountry();
        if (!locale.getScript().equals("")) {
            localeString += ", " + getString(R.string.email_p_l_script) + " " + locale.getDisplayScript();
        }
        return localeString;
    }

    private void onNewClick() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_about_new);
        dialog.show();
    }

    private void onYouTubeClick() {
        // Hands the YouTube link from resources to whichever app handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.youtube_http_link)));
        startActivity(intent);
    }

    private void onRateClick() {
        // Opens the store link from resources through ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.google_play_http_link)));
        startActivity(intent);
    }

    private void onShareClick() {
        // Shares plain text through a chooser; the text is the share message, then the store link,
        // then two newlines.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String shareMessage = getString(R.string.about_share_msg_text);
        shareMessage = shareMessage + getString(R.string.google_play_http_link) + "\n\n";
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(intent, getString(R.string.about_share_msg_title)));
    }

    /**
     * Reuses the layout of the "new" dialog; setupVersionInfoDialog replaces its title and text
     * and appends extra lines.
     */
    private void onVersionClick() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_about_new);
        setupVersionInfoDialog(dialog);
        dialog.show();
    }

    /**
     * Sets the title to the app name, empties the body text, then appends four programmatic
     * TextViews to the dialog's LinearLayout in this order: version, published date, email and
     * website.
     */
    private void setupVersionInfoDialog(Dialog dialog) {
        TextView tvTitle = dialog.findViewById(R.id.tv_about_new_title);
        tvTitle.setText(R.string.app_name);
        TextView tvTxt = dialog.findViewById(R.id.tv_about_new_txt);
        tvTxt.setText("");

        String emailTo = getString(R.string.email_info);
        String subject = getString(R.string.email_i_subject);
        String website = getString(R.string.web_link);
        String siteLink = getString(R.string.web_http_link);

        TextView line = new TextView(dialog.getContext());
        String text = " " + '\u2022' + " "
                + String.format("%s %s \n", requireContext().getString(R.string.version),
                "1.4");
        line.setText(text);

        TextView line2 = new TextView(dialog.getContext());
        String published = getPublishedDate();
        text = " " + '\u2022' + " "
                + String.format("%s %s \n", requireContext().getString(R.string.published), published);
        line2.setText(text);

        TextView line3 = new TextView(dialog.getContext());
        String text3 = " " + '\u2022' + " " + requireContext().getString(R.string.email)
                + " <a href=>" + emailTo + "</a><br>";
        Spanned sLink = Html.fromHtml(text3);
        line3.setMovementMethod(LinkMovementMethod.getInstance());
        line3.setText(sLink);
        // Tapping the email line opens the email chooser with an empty body.
        line3.setOnClickListener(view -> sendEmail(emailTo, subject, ""));

        TextView line4 = new TextView(dialog.getContext());
        text3 = " " + '\u2022' + " " + requireContext().getString(R.string.website)
                + " <a href='" + siteLink + "'>" + website + "</a>";
        sLink = Html.fromHtml(text3);
        line4.setMovementMethod(LinkMovementMethod.getInstance());
        line4.setText(sLink);

        LinearLayout verticalLL = dialog.findViewById(R.id.ll_about_new);
        verticalLL.addView(line);
        verticalLL.addView(line2);
        verticalLL.addView(line3);
        verticalLL.addView(line4);
    }

    /**
     * Formats a fixed epoch-millisecond constant with TimeTools.POINT_DATE_FORMATTER.
     */
    private String getPublishedDate() {
        getString(R.string.publish_date);
        // Publish time in milliseconds since epoch
        long time = 1725892637555L;
        return TimeTools.POINT_DATE_FORMATTER.format(time);
    }

    /**
     * The type "message/rfc822" limits the chooser to apps that handle email, and EXTRA_EMAIL
     * takes an array of recipients, so the single address is wrapped.
     */
    private void sendEmail(String emailTo, String subject, String body) {
        String title = getString(R.string.email_apps_title);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Reads the whole asset into a string and shows it; on an IOException the stack trace is
     * printed and the TextView keeps whatever text the layout gave it.
     */
    private void readLicenceFile(TextView licenceTV, boolean readLicence) {
        logger.dev("INFO", TAG, "Trying to read Terms of Use file from assets.");
        PathFinder pathFinder = PathFinder.getInstance();
        try {
            String fileName;
            if (readLicence) {
                fileName = pathFinder.getLicenceFile();
            } else {
                fileName = pathFinder.getPrivacyFile();
            }
            // The asset name comes from PathFinder, and ACCESS_BUFFER opens the asset for reading
            // it all at once.
            InputStream isLicence = getActivity().getAssets().open(fileName, AssetManager.ACCESS_BUFFER);
            String textLicence = FileTools.streamToString(isLicence);
            isLicence.close();
            licenceTV.setText(textLicence);
            logger.dev("INFO", TAG, "Terms of Use file read successfully and displayed to User.");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The path is the internal root, a separator, the manuals path, another separator and
     * fileName; only the file's existence is checked, not its size or completeness.
     */
    private boolean isManualFileDownloaded(String fileName) {
        File manualFile = new File(storageLocator.getPathInternal()
                + File.separator + pathFinder.getManualsPath() + File.separator + fileName);
        return manualFile.exists();
    }

    private void startManualDownload(boolean isEN) {
        if (isEN) {
            downloaderENG.startDownload(requireContext());
        } else {
            downloaderSRB.startDownload(requireContext());
        }
    }

    /**
     * Create instances of Downloader class which will download the English and Serbian Manual files.
     */
    private void createDownloaders() {
        // Both downloaders share the same manuals folder and differ only in their link and file
        // name.
        String engDownloadLink = getString(R.string.manual_english_link);
        String path = pathFinder.getManualsPath();
        String fileName = pathFinder.getManualENFile();
        downloaderENG = new Downloader(engDownloadLink, path, fileName);

        String srDownloadLink = getString(R.string.manual_serbian_link);
        fileName = pathFinder.getManualSRFile();
        downloaderSRB = new Downloader(srDownloadLink, path, fileName);
    }

    /**
     * Broadcast receiver which will start relevant action on download completion.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast carries no id extra.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The id alone does not say which language it belongs to here, so it is passed to both
            // downloaders.
            downloaderENG.endDownload(context, referenceId);
            downloaderSRB.endDownload(context, referenceId);
        }
    };
}
