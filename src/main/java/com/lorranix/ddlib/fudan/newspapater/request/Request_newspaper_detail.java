/*
 * Parses an XML response into a list of Bean_newspaperdetail with Android's SAX helper.
 * getRootElement wires listeners to element names taken from Bean_newspaperdetail: the start of a
 * name element creates a new detail, later text and attributes fill it in, and the end of each
 * paper element appends it to detailList. All listeners write into the shared detail field, so
 * they depend on document order, and a name must open before the values meant for it.
 */
package com.lorranix.ddlib.fudan.newspapater.request;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.lorranix.ddlib.fudan.newspapater.bean.Bean_newspaperdetail;
import com.lorranix.ddlib.fudan.parserdata.BaseRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class Request_newspaper_detail extends BaseRequest<List<Bean_newspaperdetail>> {
	
	/**
	 * Created once in the constructor and never cleared, so a second paserBody call on the same
	 * instance also returns entries from earlier parses.
	 */
	private List<Bean_newspaperdetail> detailList;
	/**
	 * Holds the detail currently being filled; it is replaced each time a name element starts.
	 */
	private Bean_newspaperdetail detail;
	
	public Request_newspaper_detail(Context context) {
		super(context);
		detailList = new ArrayList<Bean_newspaperdetail>();
	}
	
	@Override
	protected List<Bean_newspaperdetail> paserBody(String xml) {
		InputStream is = new ByteArrayInputStream(xml.getBytes());
		// Any parse error is printed, and the caller gets null even if some entries were already
		// added to detailList.
		try {
            Xml.parse(is, Xml.Encoding.UTF_8,
            		getRootElement().getContentHandler());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
		return detailList;
	}
	
	private RootElement getRootElement(){
		RootElement root = new RootElement(Bean_newspaperdetail.papersE);
		root.getChild(Bean_newspaperdetail.nameE).setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				detail = new Bean_newspaperdetail();
			}
		});
		root.getChild(Bean_newspaperdetail.nameE).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				detail.setName(body);
			}
		});
		root.getChild(Bean_newspaperdetail.countE).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				detail.setCount(body);
			}
		});
		Element paperElement = root.getChild(Bean_newspaperdetail.paperE);
		paperElement.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				// Adds the current detail object once per paper element, so several paper elements
				// after one name add repeated references to the same object.
				detailList.add(detail);
			}
		});
		Element paperedtionElement = paperElement.getChild(Bean_newspaperdetail.paperedtionE);
		paperedtionElement.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				// The edition comes from an attribute on the start tag; the element's own text is
				// not read.
				detail.setEdtion(attributes.getValue(Bean_newspaperdetail.paperedtion_param_edtionE));
			}
		});
		paperedtionElement.getChild(Bean_newspaperdetail.briefpicE).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				detail.setBriefPic(body);
			}
		});
		Element articlesElement = paperedtionElement.getChild(Bean_newspaperdetail.articlesE);
		articlesElement.getChild(Bean_newspaperdetail.articleE).setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				// Builds a map of the article tag's title, filename and coords attributes; absent
				// attributes are stored as null, since Attributes.getValue returns null for them.
				Map<String, String> infoMap = new HashMap<String, String>();
				infoMap.put(Bean_newspaperdetail.article_param_titleE, attributes.getValue(Bean_newspaperdetail.article_param_titleE));
				infoMap.put(Bean_newspaperdetail.article_param_filenameE, attributes.getValue(Bean_newspaperdetail.article_param_filenameE));
				infoMap.put(Bean_newspaperdetail.article_param_coordsE, attributes.getValue(Bean_newspaperdetail.article_param_coordsE));
				detail.setArticles(infoMap);
			}
		});
		return root;
	}
}
