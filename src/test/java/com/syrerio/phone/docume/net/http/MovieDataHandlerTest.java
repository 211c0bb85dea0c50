/*
 * Feeds small XML strings to MovieDataHandler through a SAX parser, then checks what lands in its
 * mvdata.
 */
package com.syrerio.phone.docume.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

public class MovieDataHandlerTest {

	private static MovieDataHandler parse(String xml) throws Exception {
		MovieDataHandler h = new MovieDataHandler();
		SAXParserFactory f = SAXParserFactory.newInstance();
		// Namespace-aware parsing is switched on for the handler.
		f.setNamespaceAware(true);
		f.newSAXParser().parse(new InputSource(new StringReader(xml)), h);
		return h;
	}

	@Test
	public void elementsAndAttributesFillTheFieldsAndBadNumbersAreZero() throws Exception {
		// mv_audio comes from an attribute and the others from elements. "42.0" must read as 42,
		// and "x" in mv_end as 0.
		MovieDataHandler h = parse("<videofiles status=\"1\"><video mv_audio=\"3\"><videoId>3001</videoId>"
				+ "<mv_url>http://m.example/3001/1/</mv_url><mv_spent>42.0</mv_spent><mv_end>x</mv_end>"
				+ "<m3u8_en_high>high.m3u8</m3u8_en_high><mv_next_idx>2</mv_next_idx></video></videofiles>");
		assertEquals("3001", h.mvdata.videoId);
		assertEquals("http://m.example/3001/1/", h.mvdata.mv_url);
		assertEquals(42, h.mvdata.mv_spent);
		assertEquals(0, h.mvdata.mv_end);
		assertEquals(3, h.mvdata.mv_audio);
		assertEquals("high.m3u8", h.mvdata.m3u8_en_high);
		assertEquals(2, h.mvdata.mv_next_idx);
	}

	@Test
	public void anErrorAnswerNamesNoFieldAndLeavesNoData() throws Exception {
		// With status 2 and no children, mvdata stays null.
		assertNull(parse("<videofiles status=\"2\"/>").mvdata);
	}
}
