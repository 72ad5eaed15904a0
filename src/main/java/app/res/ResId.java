/*
 * Collects the generated R.id values of the file-operation dialog views under short field names,
 * so callers look views up through ResId. Each field is a static final copy of its R.id value,
 * taken when the class is initialised.
 */
package app.res;

import media.player.hd.video.player.R;

/**
 * The view ids inside the file-operation dialog layouts of ResLayout.
 */
public abstract class ResId {
    /**
     * The five accredit fields share the accredit_ prefix of their resource names.
     */
    public static final int accreditLayout = R.id.accredit_layout;
    public static final int accreditTitle = R.id.accredit_title;
    public static final int accreditMessage = R.id.accredit_message;
    public static final int accreditQuote = R.id.accredit_quote;
    public static final int accreditSubtitle = R.id.accredit_subtitle;
    public static final int scopeTitle = R.id.scope_title;
    public static final int progressTitle = R.id.progress_title;
    public static final int message = R.id.message;
    public static final int dialogLayout = R.id.dialog_layout;
    /**
     * progressLayout and resultLayout are looked up by id like any other view here.
     */
    public static final int progressLayout = R.id.progress_layout;
    public static final int resultLayout = R.id.result_layout;
    /**
     * The progress bar and the percent and count texts are separate ids, so each can be updated on
     * its own.
     */
    public static final int progressBar = R.id.progress_bar;
    public static final int percentText = R.id.percent_text;
    public static final int countText = R.id.count_text;
    public static final int positiveButton = R.id.positive_button;
    public static final int negativeButton = R.id.negative_button;
}
