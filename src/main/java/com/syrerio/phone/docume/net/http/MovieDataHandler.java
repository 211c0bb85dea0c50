package com.syrerio.phone.docume.net.http;

import com.syrerio.phone.bean.MovieData;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the stream descriptor of queryVideoFiles. Every value is an element, or an attribute of
 * any element, named like the MovieData field it fills, e.g.
 * {@code <videofiles status="1"><video><videoId>12</videoId><mv_name>..</mv_name>
 * <mv_url>http://media.../12/</mv_url><mv_audio>3</mv_audio><m3u8_cn_low>low.m3u8</m3u8_cn_low>
 * ...</video></videofiles>}. mvdata stays null when the answer names no field at all (an error
 * answer); numbers that do not parse are 0.
 */
public class MovieDataHandler extends DefaultHandler {
	public MovieData mvdata;
	private final StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		text.setLength(0);
		for (int i = 0; i < atts.getLength(); i++) {
			String name = atts.getLocalName(i);
			if (name == null || name.length() == 0) {
				name = atts.getQName(i);
			}
			set(name, atts.getValue(i));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = (localName == null || localName.length() == 0) ? qName : localName;
		set(name, text.toString().trim());
		text.setLength(0);
	}

	private MovieData data() {
		if (mvdata == null) {
			mvdata = new MovieData();
		}
		return mvdata;
	}

	private void set(String name, String v) {
		if ("videoId".equals(name)) {
			data().videoId = v;
		} else if ("mv_name".equals(name)) {
			data().mv_name = v;
		} else if ("mv_url".equals(name)) {
			data().mv_url = v;
		} else if ("mv_spent".equals(name)) {
			data().mv_spent = toLong(v);
		} else if ("mv_start".equals(name)) {
			data().mv_start = toLong(v);
		} else if ("mv_end".equals(name)) {
			data().mv_end = toLong(v);
		} else if ("mv_audio".equals(name)) {
			data().mv_audio = (int) toLong(v);
		} else if ("mv_low_cn".equals(name)) {
			data().mv_low_cn = v;
		} else if ("mv_high_cn".equals(name)) {
			data().mv_high_cn = v;
		} else if ("mv_low_en".equals(name)) {
			data().mv_low_en = v;
		} else if ("mv_high_en".equals(name)) {
			data().mv_high_en = v;
		} else if ("m3u8_cn_low".equals(name)) {
			data().m3u8_cn_low = v;
		} else if ("m3u8_cn_high".equals(name)) {
			data().m3u8_cn_high = v;
		} else if ("m3u8_en_low".equals(name)) {
			data().m3u8_en_low = v;
		} else if ("m3u8_en_high".equals(name)) {
			data().m3u8_en_high = v;
		} else if ("mv_next_id".equals(name)) {
			data().mv_next_id = (int) toLong(v);
		} else if ("mv_next_idx".equals(name)) {
			data().mv_next_idx = (int) toLong(v);
		} else if ("androidVideoPath".equals(name)) {
			data().androidVideoPath = v;
		}
	}

	/** Whole number of v; a decimal like "12.0" gives 12, anything else 0. */
	private static long toLong(String v) {
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(v);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}
}
