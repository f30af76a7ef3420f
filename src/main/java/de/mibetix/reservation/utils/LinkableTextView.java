/*
 * Implements a text view that turns registered substrings into underlined, clickable links.
 * addLinkText records substring and listener pairs. A custom Spannable.Factory wraps the text in
 * spans when text passes through it, and setText forces the SPANNABLE buffer type so the factory
 * is used. LinkMovementMethod routes taps on those spans to PlainClickableSpan, which calls the
 * listener.
 */
package de.mibetix.reservation.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LinkableTextView extends AppCompatTextView {

    /**
     * Kept in registration order; duplicates are allowed and each one adds its own span.
     */
    List<Pair<String, LinkableTextViewListener>> links = new ArrayList<Pair<String, LinkableTextViewListener>>();
    private int linkColor = Color.BLACK;
    private LinkSpannableFactory spannableFactory = new LinkSpannableFactory();

    private class LinkSpannableFactory extends Spannable.Factory {
        @Override
        public Spannable newSpannable(CharSequence source) {

            // Empty or null text, or no registered links, falls back to the default spannable
            // without any links.
            if (source != null && (source.length() > 0) && (links.size() > 0)) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(source));

                for (Pair<String, LinkableTextViewListener> item : links) {
                    // Only the first occurrence is linked. For example, "Read terms" with the link
                    // text "terms" gets a span over characters 5 to 10.
                    int found = String.valueOf(source).indexOf(item.first);
                    if (found >= 0) {
                        // A pair whose listener is null is skipped, so its text stays plain.
                        if (item.second != null) {
                            ssb.setSpan(new PlainClickableSpan(item.second), found, found + item.first.length(), 0);
                        }
                    }
                }

                return ssb;
            }

            return super.newSpannable(source);
        }
    }

    private class PlainClickableSpan extends ClickableSpan {

        private LinkableTextViewListener clickListener;

        public PlainClickableSpan(LinkableTextViewListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws every link underlined in linkColor instead of the theme's default link style.
            ds.setUnderlineText(true);
            ds.setColor(LinkableTextView.this.linkColor);
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onLinkClicked();
            }
        }
    }

    public LinkableTextView(Context context) {
        this(context, null);
    }

    public LinkableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSpannableFactory(spannableFactory);
        // Without this movement method the clickable spans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void addLinkText(String text, LinkableTextViewListener clickListener) {
        links.add(new Pair<String, LinkableTextViewListener>(text, clickListener));
        // The factory is registered again after each addition; a link shows up only when text is
        // passed through the factory.
        setSpannableFactory(spannableFactory);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The requested buffer type is ignored and SPANNABLE is forced, so newSpannable runs on
        // every text change.
        super.setText(text, BufferType.SPANNABLE);
    }

    public interface LinkableTextViewListener {
        public void onLinkClicked();
    }
}
