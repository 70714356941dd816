/*
 * Handles the custom items of a TextView's text-selection menu. It reads the current selection and
 * sends it to a web search, a share sheet, the clipboard or an app deep link. For a ClearEditText,
 * it instead pastes clipboard text with Hanja turned into glyph images by HanjaImageCache. Most
 * items finish the action mode before acting, and any id not listed makes the handler return
 * false.
 */
package kr.ixrotia.ehanja.textspan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.ActionMode;
import android.widget.TextView;

import app.util.ResourceLookup;

import java.util.Locale;

import kr.ixrotia.ehanja.R;
import kr.ixrotia.text.OnTextContextMenuItemSelected;
import kr.ixrotia.widget.ClearEditText;

public class TextSelectionMenu implements OnTextContextMenuItemSelected {
    private void webSearch(TextView view, String keyword) {
        // An empty selection launches nothing.
        if (!keyword.equals("")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_WEB_SEARCH);
            intent.putExtra("query", keyword);
            // Checking resolveActivity first means nothing is started when no installed app
            // handles web search, instead of startActivity throwing.
            if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                view.getContext().startActivity(intent);
            }
        }
    }
    
    private void openEhanjaSearch(TextView view, String keyword) {
        if (!keyword.equals("")) {
            // Uri.encode escapes the keyword so spaces or ampersands cannot break the query
            // string; a space, for example, becomes %20.
            String deepLink = String.format(Locale.KOREA, "%s/search?keyValue=%s", "ehanja://ehanjalite", Uri.encode(keyword));

            if (deepLink == null || deepLink.isEmpty()) {
                return;
            }

            Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));

            ResourceLookup.getActivity(view).startActivity(openLinkIntent);
        }
    }
    
    private void shareText(TextView view, String keyword) {
        if (!keyword.equals("")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, keyword);
            if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                // Wrapping in a chooser with a null title shows the system picker each time
                // instead of a remembered default app.
                view.getContext().startActivity(Intent.createChooser(intent, null));
            }
        }
    }
    
    private CharSequence selectedText(TextView view) {
        CharSequence selectedText = "";
        // The selection is read only while the view has focus; otherwise the empty string is
        // returned, so search, share and open do nothing.
        if (view.isFocused()) {
            final int selectionStart = view.getSelectionStart();
            final int selectionEnd = view.getSelectionEnd();
            
            // Sorting and clamping the bounds handles a backwards selection (start 7, end 3 gives
            // subSequence(3, 7)) and the -1 returned when there is no selection (-1, -1 gives the
            // empty range 0, 0).
            final int min = Math.max(0, Math.min(selectionStart, selectionEnd));
            final int max = Math.max(0, Math.max(selectionStart, selectionEnd));
            
            // Extract selected text from view
            selectedText = view.getText().subSequence(min, max);
        }
        
        return selectedText;
    }
    
    @Override
    public boolean onItemSelected(TextView view, ActionMode mode, int id) {
        boolean handled = false;
        
        CharSequence selectedText = selectedText(view);
        
        // Set before the switch so every listed id reports handled; only the default branch resets
        // it.
        handled = true;
        switch (id) {
            case R.id.menu_search:
                if (mode != null) { mode.finish(); }
                webSearch(view, selectedText.toString());
                break;
            
            case R.id.menu_share:
                if (mode != null) { mode.finish(); }
                shareText(view, selectedText.toString());
                break;
            
            case R.id.menu_copy:
                if (mode != null) {
                    mode.finish();
                }
                ClipboardManager clipboard = (ClipboardManager)
                        view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData.Item item = new ClipData.Item(selectedText);
                ClipData clipData = new ClipData("e-Hanja", new String[]{"text/plain"}, item);
                clipboard.setPrimaryClip(clipData);
                break;
            
            case android.R.id.paste:
            case android.R.id.pasteAsPlainText:
                if (view instanceof ClearEditText) {
                    ClipboardManager clipboardManager = (ClipboardManager)
                            view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData1 = clipboardManager.getPrimaryClip();
                    if (clipData1 != null && clipData1.getItemAt(0) != null) {
                        String pasteString = clipData1.getItemAt(0).coerceToText(view.getContext()).toString();
                        // With refreshGlyphs false, only characters in the known glyph set become
                        // images, sized to the view's text size and aligned to the baseline.
                        SpannableString spannableString =
                                HanjaImageCache.applyGlyphSpansCached(view.getContext(), pasteString, ResourceLookup.textSizeOf(view), ImageSpan.ALIGN_BASELINE, false);
                        ((ClearEditText) view).replaceSelection(spannableString);
                    }
                    if (mode != null) {
                        mode.finish();
                    }
                }
                break;

            case R.id.menu_open_ehanja:
                if (mode != null) {
                    mode.finish();
                }
                openEhanjaSearch(view, selectedText.toString());
                break;

            default:
                handled = false;
        }
        
        return handled;
    }
}
