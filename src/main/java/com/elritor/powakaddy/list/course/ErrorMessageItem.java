/*
 * A message row that shows either an error text with one clickable link or a plain upper-cased
 * message. Tapping the link posts a Placeholder event through the EventDispatcher; the colour
 * values and the message view come from a subclass, and the multiple flag switches the message
 * colouring to white.
 */
package com.elritor.powakaddy.list.course;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.core.EventDispatcher;
import com.elritor.powakaddy.adapters.LocationView;
import com.elritor.powakaddy.screens.Placeholder;

public class ErrorMessageItem extends LocationView {

    protected CustomFontTextView messageView;
    protected int highlightColor;
    protected int textColor;

    public ErrorMessageItem(Context context) {
        super(context);
    }

    public void setMessage(String message, Boolean error, boolean multiple) {
        // error is a Boolean, so a null value throws on unboxing; the span offsets need a message
        // of at least 88 characters, or setSpan throws.
        if (error) {
            // Characters 77..88 of the message form the clickable link
            Spannable spannableText = new SpannableString(message);
            // The text before and after the link gets the normal colour, leaving the link's own
            // range to the clickable span's styling.
            spannableText.setSpan(new ForegroundColorSpan(multiple ? Color.WHITE : textColor), 0, 77, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(new ForegroundColorSpan(multiple ? Color.WHITE : textColor), 88, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    EventDispatcher.instance.post(new Placeholder());
                }
            };
            messageView.setHighlightColor(highlightColor);
            spannableText.setSpan(span, 77, 88, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setHighlightColor(highlightColor);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setText(spannableText);
        } else {
            messageView.setTextColor(multiple ? Color.WHITE : textColor);
            messageView.setText(message.toUpperCase());
        }

    }

}
