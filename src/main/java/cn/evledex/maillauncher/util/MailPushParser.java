/*
 * Flattens an XML push message into a map from element name to that element's text, ignoring
 * nesting and attributes. Input that StringUtils.isEmpty rejects returns null, and parse errors
 * are thrown to the caller.
 */
package cn.evledex.maillauncher.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import cn.evledex.common.util.StringUtils;

public class MailPushParser {
	
	 public static HashMap parsePushXml(String text) throws IOException, XmlPullParserException {
			int event;
			String tagname = null;
			HashMap data = null;
			
			if (!StringUtils.isEmpty(text))
			{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = factory.newPullParser();
				pullParser.setInput(new ByteArrayInputStream(text.getBytes()), "UTF-8");
				event = pullParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event)
					{
						case XmlPullParser.START_DOCUMENT:
							data = new HashMap();
							break;
						case XmlPullParser.START_TAG:
							tagname = pullParser.getName();
							break;
						case XmlPullParser.TEXT:
							// Text is filed under the most recently opened tag. A repeated tag
							// keeps its last text, and text after a closing tag overwrites that
							// tag's entry: for example, <m><a>1</a><a>2</a></m> yields {a=2}.
							if (!pullParser.isWhitespace())
								data.put(tagname, pullParser.getText());
							break;
						case XmlPullParser.END_TAG:
							break;
					}
					event = pullParser.next();
				}
				if (data != null) {
					Log.i("MailReceivedPushParserUtils", data.toString());
				}
			}
			return data;
	 }
	
	
}
