package com.syrerio.phone.docume.net.http;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the update description, e.g.
 * {@code <version><ver_num>1.06</ver_num><ver_path>http://.../App.apk</ver_path>
 * <ver_min>1.0</ver_min><ver_info>...</ver_info></version>}. Each value may also be given as an
 * attribute of the same name on any element. Values not present keep their defaults.
 */
public class VersionDataHandler extends DefaultHandler {

	/** The update described by the file. */
	public static class VersionData {
		public String ver_num;
		public String ver_path;
		public String ver_info = "";
		public float ver_min = 1f;
	}

	public VersionData verdata = new VersionData();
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
		String value = text.toString().trim();
		if (value.length() > 0) {
			set(name, value);
		}
		text.setLength(0);
	}

	private void set(String name, String value) {
		if ("ver_num".equals(name)) {
			verdata.ver_num = value;
		} else if ("ver_path".equals(name)) {
			verdata.ver_path = value;
		} else if ("ver_info".equals(name)) {
			verdata.ver_info = value;
		} else if ("ver_min".equals(name)) {
			try {
				verdata.ver_min = Float.parseFloat(value);
			} catch (NumberFormatException e) {
				// keeps the default
			}
		}
	}
}
