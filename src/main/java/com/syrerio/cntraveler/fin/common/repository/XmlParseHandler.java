/*
 * SAX handler that builds one instance of a given class from an XML reply and reports it through
 * an Android Handler message, a listener callback, or both. Each constructor instantiates the
 * class through its no-argument constructor and caches its declared fields. startDocument turns
 * parsing on, and a data element's status attribute keeps it on or turns it off. Each property
 * element's key and value attributes set the field whose name matches the key ignoring case,
 * converting the value for numeric types. endDocument reports success, while error and fatalError
 * report failure.
 */
package com.syrerio.cntraveler.fin.common.repository;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParseHandler extends DefaultHandler {
    private static final String XML_DOCUMENT_KEY_TAG = "key";
    private static final String XML_DOCUMENT_VALUE_TAG = "value";
    private static final String XML_DOCUMENT_PROPERTY_TAG = "property";
    private static final String XML_DOCUMENT_DATA_TAG = "data";
    private static final String XML_DOCUMENT_STATUS_TAG = "status";
    /**
     * A data element must carry exactly this status string for the properties after it to be
     * applied.
     */
    private static final String XML_DOCUMENT_STATUS_AVAILABLE_VALUE = "1";
    private static final String TAG = "XmlParseHandler";
    private Handler mHandler;
    private Class<?> mClass;
    /**
     * Becomes the what of the Handler messages; stays -1 with the listener constructor, where no
     * Handler is used.
     */
    private int mMessageId;
    /**
     * While false, startElement ignores every element, including later data elements, so after one
     * data element with a status other than "1" nothing else in the document is applied.
     */
    private boolean mParserStarted;
    /**
     * The instance being filled; stays null if instantiation fails, which stops startElement from
     * setting fields and suppresses both Handler messages.
     */
    private Object mObject;
    private Field[] mFields;
    private Method[] mMethods;

    private OnXmlParseListener mOnXmlParseListener;


    /**
     * construct function if the result need to be delivered after XML parser complete.
     *
     * @param _class class whose fields are filled from the XML properties
     * @param handler message handler
     * @param messageId message id
     */
    public XmlParseHandler(Class _class, Handler handler, int messageId) {
        mParserStarted = false;
        mHandler = null;
        mHandler = handler;
        mClass = null;
        mClass = _class;
        mMessageId = -1;
        mMessageId = messageId;
        mObject = null;
        mFields = null;

        // A null class, or one without an accessible no-argument constructor, throws here and is
        // only logged; mObject then stays null.
        try {
            mObject = mClass.newInstance();
            mFields = mClass.getDeclaredFields();
            mMethods = mClass.getDeclaredMethods();
        } catch (Exception e) {
            Log.w(TAG, "XmlParseHandler, newInstance error: " + e);
        }
    }

    public interface OnXmlParseListener {
        void onResult(boolean success, Object object);
    }

    /**
     * construct function if the result need to be delivered after XML parser complete.
     *
     * @param _class class whose fields are filled from the XML properties
     * @param listener callback listener
     */
    public XmlParseHandler(Class _class, XmlParseHandler.OnXmlParseListener listener) {
        mParserStarted = false;
        mHandler = null;
        mClass = null;
        mClass = _class;
        mMessageId = -1;
        mObject = null;
        mFields = null;
        // With mHandler null, this constructor's results reach the caller only through the
        // listener.
        mOnXmlParseListener = listener;

        try {
            mObject = mClass.newInstance();
            mFields = mClass.getDeclaredFields();
            mMethods = mClass.getDeclaredMethods();
        } catch (Exception e) {
            Log.w(TAG, "XmlParseHandler, newInstance error: " + e);
        }
    }

    /*
     * @see
     * org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
    }

    /*
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // parser xml document flag.
        mParserStarted = true;
    }

    /*
     * @see
     * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
     * java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        if (!mParserStarted || mObject == null || mFields == null) {
            return;
        }

        // Elements are matched on localName, not qName; a data element with no status attribute
        // also turns parsing off.
        if (XML_DOCUMENT_DATA_TAG.equals(localName)) {
            /* if the status value is not 1, the following elements are not parsed. */
            if (XML_DOCUMENT_STATUS_AVAILABLE_VALUE.equals(attributes.getValue(XML_DOCUMENT_STATUS_TAG))) {
            	mParserStarted = true;
            } else {
            	mParserStarted = false;
            }
        } else if (XML_DOCUMENT_PROPERTY_TAG.equals(localName)) {
            // Only the first field whose name equals the key ignoring case is set. A key that
            // matches no field, or a missing key, changes nothing. For example, <property
            // key="price" value="12"/> with an int field price stores Integer 12, which Field.set
            // unboxes.
            try {
                for (Field field : mFields) {
                    if (field.getName().equalsIgnoreCase(attributes.getValue(XML_DOCUMENT_KEY_TAG))) {
                        field.setAccessible(true);
                        field.set(mObject, getObject(field.getType().getSimpleName(),
                                attributes.getValue(XML_DOCUMENT_VALUE_TAG)));
                        break;
                    }
                }
            } catch (Exception e) {
                // A value that cannot be converted, such as "abc" for an int field, or a String
                // given to a boolean field, fails here and is logged; parsing continues with the
                // next element.
                Log.w(TAG, "startElement attributes=" + attributes.toString() + "set field value error: " + e);
            }
        }
    }

    /*
     * @see
     * org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
    }

    /*
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Success is reported even when no data element or property was seen; the object then
        // keeps its constructor defaults.
        onXmlParseOver();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
     */
    @Override
    public void error(SAXParseException e) throws SAXException {
        // DefaultHandler.error does nothing, so the parser may go on after this recoverable error;
        // the listener can then hear a failure here and a success later from endDocument.
        super.error(e);
        onXmlParseError();
        if (mOnXmlParseListener != null) {
            mOnXmlParseListener.onResult(false, e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.helpers.DefaultHandler#fatalError(org.xml.sax.SAXParseException)
     */
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        // The Handler and the listener hear of the failure before super rethrows it, which ends
        // the parse.
        onXmlParseError();
        if (mOnXmlParseListener != null) {
            mOnXmlParseListener.onResult(false, e.getMessage());
        }
        super.fatalError(e);
    }

    /**
     * clean the references.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        mHandler = null;
        mClass = null;
        mObject = null;
        mFields = null;
    }

    /**
     * Picks the conversion by the field type's simple name, ignoring case: int or Integer, float
     * or Float, double or Double, and long or Long become boxed numbers. Any other type gets the
     * raw string. A missing value for a numeric type throws, and startElement logs it.
     */
    private Object getObject(String string, String value) {
        Object object = value;
        if (string.equalsIgnoreCase("Integer") || string.equalsIgnoreCase("int")) {
            object = Integer.parseInt(value);
        } else if (string.equalsIgnoreCase("Float") || string.equalsIgnoreCase("float")) {
            object = Float.parseFloat(value);
        } else if (string.equalsIgnoreCase("Double") || string.equalsIgnoreCase("double")) {
            object = Double.parseDouble(value);
        } else if (string.equalsIgnoreCase("Long") || string.equalsIgnoreCase("long")) {
            object = Long.parseLong(value);
        }
        return object;
    }

    private void onXmlParseOver() {
        if (mHandler != null && mObject != null) {
            Message message = null;
            // obj carries the filled instance, and arg2 is always 0. Because mObject is already
            // known to be non-null, arg1 is 1 only when mFields is null, and 0 otherwise.
            message = mHandler.obtainMessage(mMessageId, ((mObject == null || mFields == null) ? 1 : 0), 0, mObject);
            mHandler.sendMessage(message);
        }

        if (mOnXmlParseListener != null) {
            // The listener is told success even when mObject is null, so it can receive (true,
            // null).
            mOnXmlParseListener.onResult(true, mObject);
        }
    }

    private void onXmlParseError() {
        if (mHandler != null && mObject != null) {
            Message message = null;
            // The failure message puts Integer 1 in obj and leaves arg1 at 0, so a receiver tells
            // it from success by the type of obj, not by arg1.
            message = mHandler.obtainMessage(mMessageId, (Integer) 1);
            mHandler.sendMessage(message);
        }
    }

}
