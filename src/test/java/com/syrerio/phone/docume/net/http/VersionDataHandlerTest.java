/*
 * Parses version XML with VersionDataHandler and checks verdata, including defaults for fields
 * that are missing or unreadable.
 */
package com.syrerio.phone.docume.net.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

public class VersionDataHandlerTest {

	private static VersionDataHandler.VersionData parse(String xml) throws Exception {
		VersionDataHandler h = new VersionDataHandler();
		// Unlike the movie test, the parser here uses the factory's default namespace setting.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), h);
		return h.verdata;
	}

	@Test
	public void readsTheUpdateAndKeepsDefaultsForWhatIsMissingOrMalformed() throws Exception {
		VersionDataHandler.VersionData v = parse("<version><ver_num>1.06</ver_num>"
				+ "<ver_path>http://res.example/App.apk</ver_path><ver_min>1.02</ver_min></version>");
		assertEquals("1.06", v.ver_num);
		assertEquals("http://res.example/App.apk", v.ver_path);
		assertEquals(1.02f, v.ver_min, 0.0001f);
		// Without a ver_info element the text is "", not null.
		assertEquals("", v.ver_info);

		// ver_num comes from an attribute here. The unreadable "soon" leaves ver_min at 1.
		v = parse("<version ver_num=\"2.0\"><ver_min>soon</ver_min></version>");
		assertEquals("2.0", v.ver_num);
		assertEquals(1f, v.ver_min, 0f);
	}
}
