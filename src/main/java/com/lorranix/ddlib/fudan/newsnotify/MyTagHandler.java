package com.lorranix.ddlib.fudan.newsnotify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * Tag handler for HTML content shown in a TextView. Html.fromHtml hands it the tags it does not
 * know itself, the closing body among them: there the pictures of the content are made
 * clickable, a tap opens the picture's address.
 */
public class MyTagHandler implements Html.TagHandler {
	private Context context;
	/** the raw HTML, used only to tell whether it holds pictures at all */
	private String source;

	public MyTagHandler(Context context, String source) {
		this.context = context;
		this.source = source;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (opening || !tag.equalsIgnoreCase("body")) {
			return;
		}
		if (source == null || !source.toLowerCase().contains("<img")) {
			return;
		}
		ImageSpan[] images = output.getSpans(0, output.length(), ImageSpan.class);
		for (ImageSpan image : images) {
			final String url = image.getSource();
			if (url == null || output.getSpans(output.getSpanStart(image),
					output.getSpanEnd(image), ClickableSpan.class).length > 0) {
				continue;
			}
			output.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}, output.getSpanStart(image), output.getSpanEnd(image),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
