/*
 * Converts typed document properties between their string form and a property sheet model made of
 * nested ServiceData, and it also checks, labels and gives samples for those properties during
 * editing. constructPropertySheet turns a map from sheet titles to PropertyObject arrays into a
 * Vector of sheet ServiceData. Each sheet holds five Vectors that sort entries by data type
 * (string, boolean, long, date, double) and keep parsed values. getPropertiesFromSheet reads those
 * Vectors back and formats each value into its property with default-locale formats. Type and
 * style strings are compared through a CollatorDelegate, and a "long" with style "time" is kept as
 * seconds but shown as a time. The remaining methods open a service session from a registered
 * server entry to look up a document's type or to test a document type for required fields.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.ext.IDocumentPropertySheetExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTypeExtension;
import com.ibm.documents.connector.services.util.DateTimeFormatUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import com.ibm.icu.text.Collator;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.Assert;

/**
 * All members are static and the class keeps no mutable state, so each call works only on its
 * arguments and on the services it looks up.
 */
public class PropertySheetHandler
{
    /**
     * Raw data type names as returned by getDataType(). They are always compared through a
     * CollatorDelegate at secondary strength, never with String.equals.
     */
    public static final String DATA_TYPE_DATE_TIME = "dateTime";
    public static final String DATA_TYPE_STRING = "string";
    public static final String DATA_TYPE_DOUBLLE = "double";
    public static final String DATA_TYPE_LONG = "long";
    public static final String DATA_TYPE_BOOLEAN = "boolean";
    /**
     * Style values read from getStyle() refine a data type. "time" only has an effect under
     * "long", and "date" only has an effect under "dateTime".
     */
    public static final String STYLE_DATA_TYPE_DATE = "date";
    public static final String STYLE_DATA_TYPE_TIME = "time";
    /**
     * Sample text that getTypeExample returns for booleans. new Boolean(String) compares with
     * "true" ignoring case, so this text parses as true.
     */
    public static final String BOOLEAN_TRUE = "True";
    public static final String BOOLEAN_FASLE = "False";
    /**
     * Display labels returned by getTypeLabel. isValueValid picks its parse rule by comparing with
     * these labels using String.equals, so the two methods must keep using the same constants.
     */
    public static final String LABEL_TYPE_DATE = "Date";
    public static final String LABEL_TYPE_TIME = "Time";
    public static final String LABEL_TYPE_DATE_TIME = "Date & Time";
    public static final String LABEL_TYPE_STRING = "String";
    public static final String LABEL_TYPE_LONG = "Long";
    public static final String LABEL_TYPE_BOOLEAN = "Boolean";
    public static final String LABEL_TYPE_DOUBLE = "Double";

    /**
     * Decides whether a string a user typed can be stored in the property. An option list only
     * needs a non-empty choice; any other property is checked with the parse rule for its type
     * label. Returns false when the label is "", which means the data type is none of the five
     * known names.
     */
    public static boolean isValueValid( String value , PropertyObjectPlus prop )
    {
        // For properties with choices, the value is not checked against the data type at all.
        if( prop.containsOption() )
        {
            if( value != null && value.length() != 0 )
                return true;
            else
                return false;
        }
        String typeLabel = getTypeLabel( prop );

        if( LABEL_TYPE_STRING.equals( typeLabel ) )
        {

            // A max length of zero or less means no limit. With max length 5, "abcde" (5
            // characters) passes and "abcdef" (6 characters) fails.
            if( prop.getMaxLength() > 0 && value.length() > prop.getMaxLength() )
                return false;
            return true;
        }

        if( LABEL_TYPE_DATE.equals( typeLabel ) )
        {
            try
            {
                // Same default-locale date format that generatePropertyServiceData parses with, so
                // a value accepted here also parses there. DateFormat.parse(String) need not
                // consume the whole text, so only the leading part has to be a date.
                DateFormat dateFormat = DateFormat.getDateInstance();
                Date date = dateFormat.parse( value );
                return true;
            }
            catch( Exception ex )
            {
                return false;
            }
        }

        if( LABEL_TYPE_TIME.equals( typeLabel ) )
        {
            try
            {
                // Default-locale time format, the same one used when time values are converted to
                // seconds in generatePropertyServiceData.
                DateFormat dateFormat = DateFormat.getTimeInstance();
                Date date = dateFormat.parse( value );
                return true;
            }
            catch( Exception ex )
            {
                return false;
            }
        }

        if( LABEL_TYPE_DATE_TIME.equals( typeLabel ) )
        {
            try
            {
                // Combined date and time format, used for dateTime properties whose style is
                // anything other than "date".
                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                Date date = dateFormat.parse( value );
                return true;
            }
            catch( Exception ex )
            {
                return false;
            }
        }

        if( LABEL_TYPE_DOUBLE.equals( typeLabel ) )
        {
            try
            {
                // Only this branch parses with a ParsePosition, so it can tell where parsing
                // stopped.
                ParsePosition pos = new ParsePosition( 0 );
                NumberFormat format = NumberFormat.getNumberInstance();

                Number number = format.parse( value , pos );
                // The number must use up the whole string. "12.5" stops at index 4, which equals
                // its length, and passes; "12.5x" stops at 4 of 5 and fails. A null result means
                // nothing could be parsed.
                if( value.length() != pos.getIndex() || number == null )
                    return false;

                return true;

            }
            catch( Exception ex )
            {
                return false;
            }

        }

        if( LABEL_TYPE_LONG.equals( typeLabel ) )
        {
            try
            {
                // NumberFormat gives a Long for whole values and a Double otherwise. In an English
                // locale "1,234" becomes Long 1234 and passes, while "12.5" becomes Double 12.5,
                // whose text makes Long.parseLong throw, so fractional input fails. Input with no
                // number throws ParseException and also fails.
                NumberFormat format = NumberFormat.getNumberInstance();
                Object n = format.parseObject( value );
                long longV = Long.parseLong( new String( n.toString() ) );

                return true;
            }
            catch( Exception ex )
            {
                return false;
            }
        }

        if( LABEL_TYPE_BOOLEAN.equals( typeLabel ) )
        {
            try
            {
                // The Boolean constructor accepts any string and yields true or false without
                // throwing.
                boolean bEL = new Boolean( prop.getValue() ).booleanValue();
                return true;
            }
            catch( Exception ex )
            {
                return false;
            }
        }

        return false;

    }

    /**
     * Maps data type plus style to a LABEL_TYPE constant. Style matters only for "long" (time) and
     * "dateTime" (date). For example, "long" with style "time" gives "Time", "long" with no style
     * gives "Long", and "dateTime" with style "time" gives "Date & Time". An unknown data type
     * gives "".
     */
    public static String getTypeLabel( PropertyObjectPlus prop )
    {
        if( new CollatorDelegate( Collator.SECONDARY )
                .equals( DATA_TYPE_LONG , prop.getDataType() ) )
        {
            if( new CollatorDelegate( Collator.SECONDARY )
                    .equals( STYLE_DATA_TYPE_TIME , prop.getStyle() ) )
            {
                return LABEL_TYPE_TIME;
            }

            return LABEL_TYPE_LONG;
        }
        else if( new CollatorDelegate( Collator.SECONDARY )
                .equals( DATA_TYPE_DOUBLLE , prop.getDataType() ) )
        {
            return LABEL_TYPE_DOUBLE;
        }
        else if( new CollatorDelegate( Collator.SECONDARY )
                .equals( DATA_TYPE_BOOLEAN , prop.getDataType() ) )
        {
            return LABEL_TYPE_BOOLEAN;
        }
        else if( new CollatorDelegate( Collator.SECONDARY )
                .equals( DATA_TYPE_STRING , prop.getDataType() ) )
        {
            return LABEL_TYPE_STRING;
        }
        else if( new CollatorDelegate( Collator.SECONDARY )
                .equals( DATA_TYPE_DATE_TIME , prop.getDataType() ) )
        {
            if( new CollatorDelegate( Collator.SECONDARY )
                    .equals( STYLE_DATA_TYPE_DATE , prop.getStyle() ) )
            {
                return LABEL_TYPE_DATE;
            }

            return LABEL_TYPE_DATE_TIME;
        }

        return "";
    }

	/**
	 * Returns a sample value in the form the property expects. It uses the same type and style
	 * branches as getTypeLabel, so the label and the example always describe the same case. Date
	 * and time samples are the current moment formatted with the default-locale formats that
	 * isValueValid parses, so a copied sample validates.
	 */
	public static String getTypeExample( PropertyObjectPlus prop )
	{
	    if( new CollatorDelegate( Collator.SECONDARY )
	            .equals( DATA_TYPE_LONG , prop.getDataType() ) )
	    {
	        if( new CollatorDelegate( Collator.SECONDARY )
	                .equals( STYLE_DATA_TYPE_TIME , prop.getStyle() ) )
	        {
	            Date date = new Date();
	            return DateFormat.getTimeInstance().format( date );
	        }

	        // Fixed samples for the whole-number, decimal, boolean and string types; the decimal
	        // sample "21.85" passes the full-consumption check in isValueValid.
	        return "1001";
	    }
	    else if( new CollatorDelegate( Collator.SECONDARY ).
	             equals( DATA_TYPE_DOUBLLE , prop.getDataType() ) )
	    {
	        return "21.85";
	    }
	    else if( new CollatorDelegate( Collator.SECONDARY )
	            .equals( DATA_TYPE_BOOLEAN , prop.getDataType() ) )
	    {
	        return BOOLEAN_TRUE;
	    }
	    else if( new CollatorDelegate( Collator.SECONDARY )
	            .equals( DATA_TYPE_STRING , prop.getDataType() ) )
	    {
	        return "abc";
	    }
	    else if( new CollatorDelegate( Collator.SECONDARY )
	            .equals( DATA_TYPE_DATE_TIME , prop.getDataType() ) )
	    {
	        if( new CollatorDelegate( Collator.SECONDARY )
	                .equals( STYLE_DATA_TYPE_DATE , prop.getStyle() ) )
	        {
	            Date date = new Date();
	            return DateFormat.getDateInstance().format( date );
	        }

	        Date date = new Date();
	        return DateFormat.getDateTimeInstance().format( date );
	    }

	    return "";
   	}

    /**
     * Construct property sheet ui model(Vector) from the property list
     */
    public static Vector constructPropertySheet( Map propMap )
    {
        // A null map gives null, and so does a map with no usable entry. The Vector is only
        // created when the first key with a non-empty PropertyObject[] is found, so callers get
        // null and never an empty Vector.
        if( propMap == null )
        {
            return null;
        }

        Vector propSheet = null;


        // Sheet order follows the map's key iteration order. Keys are cast to String. Values that
        // are null, not a PropertyObject[], or an empty array create no sheet.
        Set set = propMap.keySet();

        Iterator it = set.iterator();
        while( it.hasNext() )
        {
            String key = (String)it.next();
            Object propObj = propMap.get( key );

            if( propObj != null && propObj instanceof PropertyObject[] )
            {
                PropertyObject[] props = (PropertyObject[])propObj;

                if( props.length > 0 )
                {
                    if( propSheet == null )
                    {
                        propSheet = new Vector();
                    }

                    // One ServiceData per sheet, titled with the map key. The fill-in overload of
                    // constructPropertySheet later finds the matching properties again by this
                    // title.
                    ServiceData serviceData = new ServiceData();

                    serviceData
                            .setData( CoreMetaModel.PROPERTY_SHEET_TITLE , key );

                    // add to property sheet list
                    propSheet.add( serviceData );

                    // Fills the same ServiceData object that was just added to the Vector, so the
                    // sheet in the Vector sees the buckets.
                    generatePropertyServiceData( props , serviceData );
                }
            }
        }

        return propSheet;
    }

    /**
     * Builds the five typed buckets for one sheet and attaches them under the
     * PROPERTY_SHEET_*_VALUES keys before any property is read, so a sheet carries all five
     * Vectors even if some stay empty. Each bucket entry is a small ServiceData that holds the
     * property name under a DYNAMIC_*_KEY and an array under DYNAMIC_*_VALUES. Elements that are
     * null or not PropertyObjectPlus, and data types other than the five known names, produce no
     * entry.
     */
    private static void generatePropertyServiceData(
            PropertyObject[] propObjs_p , ServiceData serviceData )
    {
        Vector stringArr = new Vector();

        serviceData.setData( CoreMetaModel.PROPERTY_SHEET_STRING_VALUES ,
                stringArr );

        Vector booleanVector = new Vector();
        serviceData.setData( CoreMetaModel.PROPERTY_SHEET_BOOLEAN_VALUES ,
                booleanVector );

        // This bucket holds both plain long values and "time" style values. The time values are
        // kept as seconds.
        Vector dateTimeVector_long = new Vector();
        serviceData
                .setData( CoreMetaModel.PROPERTY_SHEET_LONG_VALUES ,
                        dateTimeVector_long );

        Vector dateTimeVector = new Vector();
        serviceData.setData( CoreMetaModel.PROPERTY_SHEET_DATE_VALUES ,
                dateTimeVector );

        Vector doubleVector = new Vector();
        serviceData.setData( CoreMetaModel.PROPERTY_SHEET_DOUBLE_VALUES ,
                doubleVector );

        // Properties are visited in array order, so entries keep the order of the incoming array
        // within each bucket.
        for( int ii = 0 ; ii < propObjs_p.length ; ii++ )
        {
            if( propObjs_p[ii] != null
                    && propObjs_p[ii] instanceof PropertyObjectPlus )
            {
                PropertyObjectPlus prop = (PropertyObjectPlus)propObjs_p[ii];

                String dataType = prop.getDataType();

                if( new CollatorDelegate( Collator.SECONDARY )
                        .equals( dataType , DATA_TYPE_STRING ) )
                {
                    ServiceData dynamicServiceData = new ServiceData();

                    dynamicServiceData.setData(
                            CoreMetaModel.DYNAMIC_STRING_KEY , prop.getName() );

                    String[] strValues = null;
                    // For option properties the whole list of choices is stored, not the current
                    // value. A null or empty list leaves the property out of the sheet.
                    if( prop.containsOption() )
                    {
                        List l = prop.getValuesList();
                        if( l != null && l.size() > 0 )
                        {
                            strValues = new String[l.size()];
                            for( int ij = 0 ; ij < l.size() ; ij++ )
                            {
                                strValues[ij] = (String)l.get( ij );
                            }
                            dynamicServiceData.setData(
                                    CoreMetaModel.DYNAMIC_STRING_VALUES ,
                                    strValues );

                            stringArr.add( dynamicServiceData );
                        }
                    }
                    else
                    {
                        // Without options, the single current value is stored as it is, even if it
                        // is null or empty. The other types skip empty values instead.
                        strValues = new String[1];
                        strValues[0] = prop.getValue();
                        dynamicServiceData.setData(
                                CoreMetaModel.DYNAMIC_STRING_VALUES ,
                                strValues );

                        stringArr.add( dynamicServiceData );
                    }

                }
                else if( new CollatorDelegate( Collator.SECONDARY )
                        .equals( dataType , DATA_TYPE_DOUBLLE ) )
                {
                    String propValue = prop.getValue();
                    // Null or empty values produce no entry, so the property is missing from the
                    // double bucket.
                    if( propValue != null && propValue.length() > 0 )
                    {
                        ServiceData dynamicServiceData = new ServiceData();

                        dynamicServiceData.setData(
                                CoreMetaModel.DYNAMIC_DOUBLE_KEY ,
                                prop.getName() );

                        try
                        {
                            // Default-locale number format; in an English locale "1,234.5" gives
                            // 1234.5. parseObject reads only the leading number, so "21.85kg"
                            // gives 21.85. If nothing parses, the ParseException is ignored and no
                            // entry is added.
                            NumberFormat format = NumberFormat.getInstance();
                            Object n = format.parseObject( prop.getValue() );
                            // The parsed Long or Double is turned back into text and parsed as a
                            // double, so a whole value 1001 is stored as 1001.0.
                            double doubleV = Double.parseDouble( new String( n
                                    .toString() ) );

                            dynamicServiceData.setData(
                                    CoreMetaModel.DYNAMIC_DOUBLE_VALUES ,
                                    new double[]
                                    { doubleV } );

                            doubleVector.add( dynamicServiceData );
                        }
                        catch( ParseException ex )
                        {
                            // ignore
                        }

                    }
                }
                else if( new CollatorDelegate( Collator.SECONDARY )
                        .equals( dataType , DATA_TYPE_LONG ) )
                {
                    String propValue = prop.getValue();
                    if( propValue != null && propValue.length() > 0 )
                    {
                        ServiceData dynamicServiceData = new ServiceData();

                        dynamicServiceData.setData(
                                CoreMetaModel.DYNAMIC_LONG_KEY , prop.getName() );

                        // Style "time" means the text is a time of day that must be stored as a
                        // number of seconds.
                        if( new CollatorDelegate( Collator.SECONDARY )
                                .equals( prop.getStyle() , STYLE_DATA_TYPE_TIME ) )
                        {
                            // Parsing a time alone gives a Date on 1 January 1970 in the default
                            // time zone, so milliseconds / 1000 is seconds from the epoch. For
                            // "3:30 PM" with UTC as the default zone that is 15*3600 + 30*60 =
                            // 55800. In other zones the number shifts by the zone offset, and
                            // getPropertiesFromSheet reverses it in the same zone.
                            try
                            {
                                // divided by 1000, for translating milliseconds
                                // to
                                // seconds
                                long longV = DateFormat.getTimeInstance().parse( prop.getValue() )
                                        .getTime()/1000;

                                dynamicServiceData.setData(
                                        CoreMetaModel.DYNAMIC_LONG_VALUES ,
                                        new long[]
                                        { longV } );
                            }
                            catch( ParseException ex )
                            {
                                // ignore
                            }
                        }
                        else
                        {

                            try
                            {
                                // Plain long values are parsed as a leading default-locale number,
                                // so in an English locale "1,001" becomes 1001.
                                NumberFormat format = NumberFormat
                                        .getInstance();
                                Object n = format
                                        .parseObject( prop.getValue() );
                                long longV = Long.parseLong( new String( n
                                        .toString() ) );

                                dynamicServiceData.setData(
                                        CoreMetaModel.DYNAMIC_LONG_VALUES ,
                                        new long[]
                                        { longV } );
                            }
                            catch( ParseException ex )
                            {
                                // ignore
                            }
                        }

                        // The entry is added even when parsing failed. It then carries the name
                        // but no DYNAMIC_LONG_VALUES, and getPropertiesFromSheet leaves that
                        // property's value unchanged.
                        dateTimeVector_long.add( dynamicServiceData );
                    }

                }
                else if( new CollatorDelegate( Collator.SECONDARY )
                        .equals( dataType , DATA_TYPE_BOOLEAN ) )
                {
                    String propValue = prop.getValue();
                    if( propValue != null && propValue.length() > 0 )
                    {
                        ServiceData dynamicServiceData = new ServiceData();

                        dynamicServiceData.setData(
                                CoreMetaModel.DYNAMIC_BOOLEAN_KEY ,
                                prop.getName() );

                        // new Boolean(String) is true only for "true" in any case, so "True" and
                        // "TRUE" give true, while "yes" and "1" give false.
                        boolean booleanV = new Boolean( prop.getValue() )
                                .booleanValue();
                        dynamicServiceData.setData(
                                CoreMetaModel.DYNAMIC_BOOLEAN_VALUES ,
                                new boolean[]
                                { booleanV } );

                        booleanVector.add( dynamicServiceData );
                    }

                }
                else if( new CollatorDelegate( Collator.SECONDARY )
                        .equals( dataType , DATA_TYPE_DATE_TIME ) )
                {
                    String propValue = prop.getValue();

                    if( propValue != null && propValue.length() > 0 )
                    {
                        ServiceData dynamicServiceData = new ServiceData();

                        dynamicServiceData.setData(
                                CoreMetaModel.DYNAMIC_DATE_KEY , prop.getName() );

                        try
                        {
                            // Style "date" uses the date-only format. Any other style, including
                            // none, uses the combined format, as in getTypeLabel.
                            if( new CollatorDelegate( Collator.SECONDARY )
                                    .equals( prop.getStyle() , STYLE_DATA_TYPE_DATE ) )
                            {
                                if( propValue != null )
                                {
                                    Date date = DateFormat.getDateInstance().parse( prop.getValue() );
                                    // The Calendar only wraps the parsed instant; it uses the
                                    // default zone and locale.
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime( date );

                                    dynamicServiceData.setData(
                                            CoreMetaModel.DYNAMIC_DATE_VALUES ,
                                            new Calendar[]
                                            { cal } );

                                    // A date entry is added only after a successful parse, so an
                                    // unparsable date leaves the property out of the date bucket.
                                    // Long entries behave differently.
                                    dateTimeVector.add( dynamicServiceData );
                                }
                            }
                            else
                            {
                                if( propValue != null )
                                {
                                    Date date = DateFormat.getDateTimeInstance().parse( prop.getValue() );
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime( date );
                                    dynamicServiceData.setData(
                                            CoreMetaModel.DYNAMIC_DATE_VALUES ,
                                            new Calendar[]
                                            { cal } );

                                    dateTimeVector.add( dynamicServiceData );
                                }
                            }

                        }
                        catch( ParseException ex )
                        {
                            // ignore
                        }
                    }

                } // end for date type
            }
        }

    }

     /**
     * Fill the not yet extracted sheets of an existing property sheet ui
     * model(Vector) from the property map
     */
    public static void constructPropertySheet( Map propMap ,  Vector propSheet )
    {
        // Fills sheets that are already in the Vector but have not been extracted yet. A sheet
        // counts as pending when PROPERTY_SHEET_EXTRACTED is missing or false. This method never
        // sets that flag, so the caller decides when a sheet counts as done. Each element must be
        // a ServiceData, and a null map or Vector does nothing.
        if( propMap == null || propSheet == null )
        {
            return;
        }

        for( int i = 0 ; i < propSheet.size() ; i++ )
        {
            ServiceData data = (ServiceData)propSheet.get( i );

            Boolean extracted = (Boolean)data
                    .getData( CoreMetaModel.PROPERTY_SHEET_EXTRACTED );

            if( extracted == null || extracted.booleanValue() == false )
            {
                String key = (String)data
                        .getData( CoreMetaModel.PROPERTY_SHEET_TITLE );

                // Sheets that have no title, or whose title maps to nothing or to something other
                // than a PropertyObject[], are left as they are.
                if( key != null )
                {
                    Object obj = propMap.get( key );

                    if( obj != null && obj instanceof PropertyObject[] )
                    {
                        PropertyObject[] propList = (PropertyObject[])obj;

                        // Attaches freshly built bucket Vectors under the same keys, built from
                        // the map's current properties for this title.
                        generatePropertyServiceData( propList , data );
                    }
                }
            }
        }

    }

    /**
     * Refreshes a sheet that is already built, in place, from a new property array. For each
     * bucket entry it looks up a writable property with the same name and rewrites the entry's
     * values. When no writable PropertyObjectPlus matches, the entry is removed. Buckets missing
     * from the sheet are skipped, and no entries are ever added for properties the sheet did not
     * already list.
     */
    private static void setPropertyValue( PropertyObject[] propObjs ,
            ServiceData serviceData )
    {
        Vector stringArr = (Vector)serviceData
                .getData( CoreMetaModel.PROPERTY_SHEET_STRING_VALUES );

        Vector booleanVector = (Vector)serviceData
                .getData( CoreMetaModel.PROPERTY_SHEET_BOOLEAN_VALUES );

        Vector dateTimeVector_long = (Vector)serviceData
                .getData( CoreMetaModel.PROPERTY_SHEET_LONG_VALUES );

        Vector dateTimeVector = (Vector)serviceData
                .getData( CoreMetaModel.PROPERTY_SHEET_DATE_VALUES );

        Vector doubleVector = (Vector)serviceData
                .getData( CoreMetaModel.PROPERTY_SHEET_DOUBLE_VALUES );

        if( stringArr != null )
        {
            // Walks backward so that removing the current entry does not shift entries still to be
            // visited.
            for( int ii = stringArr.size() - 1 ; ii >= 0 ; ii-- )
            {
                ServiceData dynamicServiceData = (ServiceData)stringArr.get( ii );

                if( dynamicServiceData != null )
                {
                    String changedKey = (String)dynamicServiceData
                            .getData( CoreMetaModel.DYNAMIC_STRING_KEY );

                    // we are only interested in read/write property
                    PropertyObject prop = findPropertyObjectWritable(
                            changedKey , propObjs );

                    // findPropertyObjectWritable only returns PropertyObjectPlus instances, so
                    // every non-null result passes this check.
                    if( prop != null && prop instanceof PropertyObjectPlus )
                    {
                        PropertyObjectPlus theProp = (PropertyObjectPlus)prop;
                        String[] strValues = null;
                        // Choices replace the values as in generatePropertyServiceData, except the
                        // empty case handled below.
                        if( theProp.containsOption() )
                        {
                            List l = theProp.getValuesList();
                            if( l != null && l.size() > 0 )
                            {
                                strValues = new String[l.size()];
                                for( int ij = 0 ; ij < l.size() ; ij++ )
                                {
                                    strValues[ij] = (String)l.get( ij );
                                }

                                dynamicServiceData.setData(
                                        CoreMetaModel.DYNAMIC_STRING_VALUES ,
                                        strValues );
                            }
                            else
                            {
                                // An option property with no choices gets an empty array and stays
                                // in the bucket, while generatePropertyServiceData would leave it
                                // out.
                                strValues = new String[0];

                                dynamicServiceData.setData(
                                        CoreMetaModel.DYNAMIC_STRING_VALUES ,
                                        strValues );
                            }

                        }
                        else
                        {
                            strValues = new String[1];
                            strValues[0] = theProp.getValue();
                            dynamicServiceData.setData(
                                    CoreMetaModel.DYNAMIC_STRING_VALUES ,
                                    strValues );
                        }
                    }
                    else
                    {
                        // this field has been changed to readonly
                        stringArr.remove( dynamicServiceData );
                    }
                }

            }// end for string
        }

        if( booleanVector != null )
        {
            // Backward for the same reason as the string loop, since entries may be removed.
            for( int ii = booleanVector.size() - 1 ; ii >= 0 ; ii-- )
            {
                ServiceData dynamicServiceData = (ServiceData)booleanVector
                        .get( ii );

                if( dynamicServiceData != null )
                {
                    String changedKey = (String)dynamicServiceData
                            .getData( CoreMetaModel.DYNAMIC_BOOLEAN_KEY );

                    PropertyObject prop = findPropertyObjectWritable(
                            changedKey , propObjs );

                    if( prop != null && prop instanceof PropertyObjectPlus )
                    {
                        PropertyObjectPlus theProp = (PropertyObjectPlus)prop;

                        // Same rule as generatePropertyServiceData: only "true" in any case gives
                        // true.
                        boolean booleanV = new Boolean( theProp.getValue() ).booleanValue();
                        dynamicServiceData.setData(
                                CoreMetaModel.DYNAMIC_BOOLEAN_VALUES ,
                                new boolean[]
                                { booleanV } );
                    }
                    else
                    {
                        // this field has been changed to readonly
                        booleanVector.remove( dynamicServiceData );
                    }
                }

            }// end for boolean
        }

        if( doubleVector != null )
        {
            for( int ii = doubleVector.size() - 1 ; ii >= 0 ; ii-- )
            {
                ServiceData dynamicServiceData = (ServiceData)doubleVector
                        .get( ii );

                if( dynamicServiceData != null )
                {
                    String changedKey = (String)dynamicServiceData
                            .getData( CoreMetaModel.DYNAMIC_DOUBLE_KEY );

                    PropertyObject prop = findPropertyObjectWritable(
                            changedKey , propObjs );

                    if( prop != null && prop instanceof PropertyObjectPlus )
                    {
                        PropertyObjectPlus theProp = (PropertyObjectPlus)prop;

                        // If parsing fails, the entry keeps its previous double value and stays in
                        // the bucket.
                        try
                        {
                            NumberFormat format = NumberFormat.getInstance();
                            Object n = format.parseObject( theProp.getValue() );
                            double doubleV = Double.parseDouble( new String( n
                                    .toString() ) );

                            dynamicServiceData.setData(
                                    CoreMetaModel.DYNAMIC_DOUBLE_VALUES ,
                                    new double[]
                                    { doubleV } );
                        }
                        catch( ParseException ex )
                        {
                            // ignore
                        }

                    }
                    else
                    {
                        // this field has been changed to readonly
                        doubleVector.remove( dynamicServiceData );
                    }
                }

            }// end for double
        }

        if( dateTimeVector_long != null )
        {
            // This bucket mixes plain longs and time-of-day seconds, so the style is checked again
            // for every entry.
            for( int ii = dateTimeVector_long.size() - 1 ; ii >= 0 ; ii-- )
            {
                ServiceData dynamicServiceData = (ServiceData)dateTimeVector_long
                        .get( ii );

                if( dynamicServiceData != null )
                {
                    String changedKey = (String)dynamicServiceData
                            .getData( CoreMetaModel.DYNAMIC_LONG_KEY );

                    PropertyObject prop = findPropertyObjectWritable(
                            changedKey , propObjs );

                    if( prop != null && prop instanceof PropertyObjectPlus )
                    {
                        PropertyObjectPlus theProp = (PropertyObjectPlus)prop;

                        // Same seconds conversion as in generatePropertyServiceData, so the stored
                        // number depends on the default time zone in the same way.
                        if( new CollatorDelegate( Collator.SECONDARY )
                                .equals( theProp.getStyle() , STYLE_DATA_TYPE_TIME ) )
                        {
                            try
                            {
                                // divided by 1000, for translating milliseconds
                                // to
                                // seconds
                                long longV = DateFormat
                                        .getTimeInstance().parse( prop.getValue() )
                                        .getTime()/1000;

                                dynamicServiceData.setData(
                                        CoreMetaModel.DYNAMIC_LONG_VALUES ,
                                        new long[]
                                        { longV } );
                            }
                            catch( ParseException ex )
                            {
                                // ignore
                            }
                        }
                        else
                        {

                            try
                            {
                                NumberFormat format = NumberFormat
                                        .getInstance();
                                Object n = format
                                        .parseObject( prop.getValue() );
                                long longV = Long.parseLong( new String( n
                                        .toString() ) );

                                dynamicServiceData.setData(
                                        CoreMetaModel.DYNAMIC_LONG_VALUES ,
                                        new long[]
                                        { longV } );
                            }
                            catch( ParseException ex )
                            {
                                // ignore
                            }
                        }

                    }
                    else
                    {
                        // this field has been changed to readonly
                        dateTimeVector_long.remove( dynamicServiceData );
                    }
                }

            }// end for long
        }

        if( dateTimeVector != null )
        {
            // Backward walk over date entries; a failed parse keeps the old Calendar.
            for( int ii = dateTimeVector.size() - 1 ; ii >= 0 ; ii-- )
            {
                ServiceData dynamicServiceData = (ServiceData)dateTimeVector
                        .get( ii );

                if( dynamicServiceData != null )
                {
                    String changedKey = (String)dynamicServiceData
                            .getData( CoreMetaModel.DYNAMIC_DATE_KEY );

                    PropertyObject prop = findPropertyObjectWritable(
                            changedKey , propObjs );

                    if( prop != null && prop instanceof PropertyObjectPlus )
                    {
                        PropertyObjectPlus theProp = (PropertyObjectPlus)prop;

                        try
                        {
                            // The style picks the same format that generatePropertyServiceData
                            // used for this property.
                            if( new CollatorDelegate( Collator.SECONDARY )
                                    .equals( theProp.getStyle() , STYLE_DATA_TYPE_DATE ) )
                            {
                                Date date = DateFormat
                                        .getDateInstance().parse( prop.getValue() );

                                Calendar cal = Calendar.getInstance();
                                cal.setTime( date );

                                dynamicServiceData.setData(
                                        CoreMetaModel.DYNAMIC_DATE_VALUES ,
                                        new Calendar[]
                                        { cal } );
                            }
                            else
                            {
                                Date date = DateFormat.getDateTimeInstance()
                                        .parse( theProp.getValue() );

                                Calendar cal = Calendar.getInstance();
                                cal.setTime( date );
                                dynamicServiceData.setData(
                                        CoreMetaModel.DYNAMIC_DATE_VALUES ,
                                        new Calendar[]
                                        { cal } );

                            }

                        }
                        catch( ParseException ex )
                        {
                            // ignore
                        }
                    }
                    else
                    {
                        // this field has been changed to readonly
                        dateTimeVector.remove( dynamicServiceData );
                    }
                }

            }// end for date
        } // end for date time

    }

    /**
     * Returns the first PropertyObjectPlus whose name matches by collator comparison and that is
     * not read-only. A read-only match is skipped and the search goes on, so if a read-only and a
     * writable property share a name, the writable one is returned. A null name or array, or no
     * match, gives null. Plain PropertyObject elements never match.
     */
    private static PropertyObject findPropertyObjectWritable(
            String name_p , PropertyObject[] props_p )
    {

        if( name_p == null || props_p == null )
        {
            return null;
        }

        PropertyObject tmp = null;

        CollatorDelegate collatorDelegate = new CollatorDelegate( Collator.SECONDARY );
        for( int ii = 0 ; ii < props_p.length ; ii++ )
        {
            if( props_p[ii] instanceof PropertyObjectPlus )
            {
                if( collatorDelegate.equals( props_p[ii].getName() , name_p ) )
                {
                    PropertyObjectPlus plus = (PropertyObjectPlus)props_p[ii];

                    if( !plus.isReadOnly() )
                    {
                        tmp = props_p[ii];
                        break;
                    }
                }
            }
        }

        return tmp;
    }

    /**
     * Copies one sheet's values back into the properties. For each property it picks the bucket
     * for its data type, takes the first entry whose key equals the property name, converts the
     * stored value to display text and calls setValue. Properties with no matching entry, or with
     * an unknown data type, keep their current value. Both arguments must be non-null, or the
     * Eclipse Assert call fails.
     */
    public static void getPropertiesFromSheet( PropertyObjectPlus[] props ,
            ServiceData data )
    {
        Assert.isNotNull( props );
        Assert.isNotNull( data );

        for( int i = 0 ; i < props.length ; i++ )
        {

            if( new CollatorDelegate( Collator.SECONDARY ).equals(
                    props[i].getDataType() , DATA_TYPE_STRING ) )
            {

                // The bucket is looked up again for every property. If the sheet lacks this bucket
                // or it is empty, the property is skipped.
                Vector v = (Vector)data
                        .getData( CoreMetaModel.PROPERTY_SHEET_STRING_VALUES );
                if( v != null && v.size() > 0 )
                {
                    for( int j = 0 ; j < v.size() ; j++ )
                    {
                        String name = (String)((ServiceData)v.get( j ))
                                .getData( CoreMetaModel.DYNAMIC_STRING_KEY );

                        if( new CollatorDelegate( Collator.SECONDARY ).equals(
                                props[i].getName() , name ) )
                        {

                            String s[] = (String[])((ServiceData)v.get( j ))
                                    .getData( CoreMetaModel.DYNAMIC_STRING_VALUES );

                            // Each element overwrites the one before, so ["a","b"] leaves "b". An
                            // empty or null array leaves the value unchanged.
                            for( int k = 0 ; s != null && k < s.length ; k++ )
                            {
                                props[i].setValue( s[k] );
                            }
                            // Only the first entry with this name is used, even if later entries
                            // share the name.
                            break;
                        }

                    }
                }

            }
            else if( new CollatorDelegate( Collator.SECONDARY ).equals(
                    props[i].getDataType() , DATA_TYPE_DOUBLLE ) )
            {

                Vector v = (Vector)data
                        .getData( CoreMetaModel.PROPERTY_SHEET_DOUBLE_VALUES );
                if( v != null && v.size() > 0 )
                {
                    for( int j = 0 ; j < v.size() ; j++ )
                    {
                        String name = (String)((ServiceData)v.get( j ))
                                .getData( CoreMetaModel.DYNAMIC_DOUBLE_KEY );

                        if( new CollatorDelegate( Collator.SECONDARY ).equals(
                                props[i].getName() , name ) )
                        {

                            double d[] = (double[])((ServiceData)v.get( j ))
                                    .getData( CoreMetaModel.DYNAMIC_DOUBLE_VALUES );

                            if( d != null && d.length > 0 )
                            {
                                // Default-locale formatting groups digits and rounds to at most
                                // three fraction digits. In an English locale 1234.5 becomes
                                // "1,234.5" and 21.8567 becomes "21.857".
                                NumberFormat format = NumberFormat.getInstance();
                                props[i].setValue( format.format( d[0] ) );
                            }
                            break;
                        }
                    }
                }

            }
            else if( new CollatorDelegate( Collator.SECONDARY ).equals(
                    props[i].getDataType() , DATA_TYPE_LONG ) )
            {

                Vector v = (Vector)data
                        .getData( CoreMetaModel.PROPERTY_SHEET_LONG_VALUES );
                if( v != null && v.size() > 0 )
                {
                    for( int j = 0 ; j < v.size() ; j++ )
                    {
                        String name = (String)((ServiceData)v.get( j ))
                                .getData( CoreMetaModel.DYNAMIC_LONG_KEY );

                        if( new CollatorDelegate( Collator.SECONDARY ).equals(
                                props[i].getName() , name ) )
                        {

                            long d[] = (long[])((ServiceData)v.get( j ))
                                    .getData( CoreMetaModel.DYNAMIC_LONG_VALUES );
                            // A null array (an entry whose parse failed earlier) leaves the
                            // property's value unchanged.
                            if( d != null && d.length > 0 )
                            {
                                long longV = d[0];

                                if( new CollatorDelegate( Collator.SECONDARY )
                                        .equals( props[i].getStyle() , STYLE_DATA_TYPE_TIME ) )
                                {
                                    // multiply by 1000L for translating
                                    // seconds
                                    // to milliseconds
                                    Calendar cal = Calendar.getInstance();
                                    // Seconds back to milliseconds, the reverse of the division in
                                    // generatePropertyServiceData. 55800 becomes 55800000 ms,
                                    // which shows as 3:30 PM when the default zone is UTC.
                                    cal.setTimeInMillis( longV*1000L );
                                    props[i].setValue( DateFormat
                                            .getTimeInstance()
                                            .format( cal.getTime() ) );
                                }
                                else
                                {
                                    NumberFormat format = NumberFormat
                                            .getInstance();
                                    // Plain longs get grouping, so in an English locale 1001
                                    // becomes "1,001". Text like that passes isValueValid's long
                                    // check.
                                    props[i].setValue( format.format( longV ) );
                                }

                            }
                            break;
                        }
                    }
                }

            }
            else if( new CollatorDelegate( Collator.SECONDARY ).equals(
                    props[i].getDataType() , DATA_TYPE_DATE_TIME ) )
            {

                Vector v = (Vector)data
                        .getData( CoreMetaModel.PROPERTY_SHEET_DATE_VALUES );
                if( v != null && v.size() > 0 )
                {
                    for( int j = 0 ; j < v.size() ; j++ )
                    {
                        String name = (String)((ServiceData)v.get( j ))
                                .getData( CoreMetaModel.DYNAMIC_DATE_KEY );

                        if( new CollatorDelegate( Collator.SECONDARY ).equals(
                                props[i].getName() , name ) )
                        {

                            Calendar d[] = (Calendar[])((ServiceData)v.get( j ))
                                    .getData( CoreMetaModel.DYNAMIC_DATE_VALUES );
                            // A missing Calendar leaves the property unchanged.
                            if( d != null && d.length > 0 && d[0] != null )
                            {
                                Calendar cal = d[0];

                                // Style "date" gives date-only text; any other style gives date
                                // and time.
                                if( new CollatorDelegate( Collator.SECONDARY )
                                        .equals( props[i].getStyle() , STYLE_DATA_TYPE_DATE ) )
                                {
                                    props[i].setValue( DateFormat
                                            .getDateInstance()
                                            .format( cal.getTime() ) );
                                }
                                else
                                {
                                    props[i].setValue( DateFormat
                                            .getDateTimeInstance()
                                            .format( cal.getTime() ) );
                                }

                            }
                            break;
                        }
                    }
                }

            }
            else if( new CollatorDelegate( Collator.SECONDARY ).equals(
                    props[i].getDataType() , DATA_TYPE_BOOLEAN ) )
            {
                Vector v = (Vector)data
                        .getData( CoreMetaModel.PROPERTY_SHEET_BOOLEAN_VALUES );
                if( v != null && v.size() > 0 )
                {
                    for( int j = 0 ; j < v.size() ; j++ )
                    {
                        String name = (String)((ServiceData)v.get( j ))
                                .getData( CoreMetaModel.DYNAMIC_BOOLEAN_KEY );

                        if( new CollatorDelegate( Collator.SECONDARY ).equals(
                                props[i].getName() , name ) )
                        {

                            boolean d[] = (boolean[])((ServiceData)v.get( j ))
                                    .getData( CoreMetaModel.DYNAMIC_BOOLEAN_VALUES );

                            if( d != null && d.length > 0 )
                            {
                                // Boolean.toString writes lowercase "true" or "false", not the
                                // capitalised BOOLEAN_TRUE text.
                                props[i].setValue(
                                        Boolean.toString( d[0] ) );
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the document type of the document at path on the given server and returns a
     * two-element list: the type id, then the type title. A session is opened with the credentials
     * kept in the server's registry entry. If the document carries a type id but no title, the
     * title is fetched by id from the document type extension. Any exception along the way,
     * checked or unchecked, makes the method return null instead of a list.
     */
    public static List getDefaultDocType( String path , String serverId )
    {
        String defaultDocTypeId = null;
        String defaultDocTypeTitle = null;

        try
        {
            ServerEntry item = ConfigurationRegistry.getConfigurationRegistry()
                    .getServer( serverId );
            // A new session is created for every call, using the stored user, password, auth
            // module, personality and transport of that server.
            TDServiceSession session = TDServiceManager.getTDServiceManager()
                    .createSession( serverId ,
                            item.getUserId() , item.getPassword() ,
                            item.getAuthModuleId() , item.getServicePersonality() ,
                            item.getServiceTransport() );

            IDocumentService ds = session.getDocumentService();

            ServiceData result = ds.getDocumentByPath( path , true , true ,
                    true );

            ServiceData docType = (ServiceData)result
                    .getData( DocumentMetaModel.DOCUMENT_DOCUMENT_TYPE );

            defaultDocTypeId = (String)docType
                    .getData( CoreMetaModel.DOCUMENT_TYPE_ID );
            defaultDocTypeTitle = (String)docType
                    .getData( CoreMetaModel.DOCUMENT_TYPE_TITLE );

            // A second lookup is made only when the id is known and the title is missing. With no
            // id, the list is returned with null in the id place.
            if( defaultDocTypeId != null
                    && defaultDocTypeTitle == null )
            {
                IDocumentTypeExtension extension = ds
                        .getAdapter( IDocumentTypeExtension.class );

                ServiceData docTypeDesc = extension
                        .getDocumentTypeById( defaultDocTypeId );

                defaultDocTypeTitle = (String)docTypeDesc
                        .getData( CoreMetaModel.DOCUMENT_TYPE_TITLE );

            }

            // Callers read by position: index 0 is the id, index 1 the title, and either may be
            // null.
            List list = new ArrayList();
            list.add( defaultDocTypeId );
            list.add( defaultDocTypeTitle );

            return list;
        }
        catch( Exception ex )
        {
            return null;
        }
    }

    /**
     * Returns true as soon as any property in any of the document type's property sheet types is
     * marked required. Each sheet type description either carries its XML template or is fetched
     * again by id through the property sheet extension. The template is parsed into
     * PropertyObjectPlus objects by PropertyTemplateXMLUtil. The four service exceptions caught
     * below give false, and other exceptions reach the caller.
     */
    public static boolean detectDocTypeHasRequiredFields( String docTypeId ,
            String serverId )
    {
        Vector propVector = null;

        try
        {
            ServerEntry serverItem = ConfigurationRegistry
                    .getConfigurationRegistry().getServer( serverId );

            TDServiceSession session = TDServiceManager.getTDServiceManager()
                    .createSession( serverId , serverItem.getUserId() ,
                            serverItem.getPassword() , serverItem
                                    .getAuthModuleId() , serverItem
                                    .getServicePersonality() , serverItem
                                    .getServiceTransport() );

            IDocumentService docService = session.getDocumentService();
            IDocumentTypeExtension docTypeExtension = docService
                    .getAdapter( IDocumentTypeExtension.class );

            ServiceData docType = docTypeExtension
                    .getDocumentTypeById( docTypeId );

            propVector = (Vector)docType
                    .getData( CoreMetaModel.DOCUMENT_TYPE_PROPERTY_SHEET_TYPES );

            IDocumentPropertySheetExtension propSheetExtension = docService
                    .getAdapter( IDocumentPropertySheetExtension.class );

            if( propVector != null && propVector.size() > 0 )
            {
                for( int i = 0 ; i < propVector.size() ; i++ )
                {
                    ServiceData propDesc = (ServiceData)propVector.get( i );
                    String propId = (String)propDesc
                            .getData( CoreMetaModel.PROPERTY_SHEET_TYPE_ID );
                    String template = (String)propDesc
                            .getData( CoreMetaModel.PROPERTY_SHEET_TYPE_TEMPLATE );

                    // The type description may leave out the template; then the full sheet type is
                    // loaded by its id, and only that template is used.
                    if( template == null )
                    {
                        propDesc = propSheetExtension
                                .getPropertySheetType( propId );
                        template = (String)propDesc
                                .getData( CoreMetaModel.PROPERTY_SHEET_TYPE_TEMPLATE );
                    }

                    // Sheet types with no template even after the second lookup add nothing to the
                    // check.
                    if( template != null )
                    {
                        PropertyObjectPlus[] props = PropertyTemplateXMLUtil
                                .parseTemplate( template );

                        if( props != null && props.length > 0 )
                        {
                            for( int ii = 0 ; ii < props.length ; ii++ )
                            {
                                PropertyObjectPlus prop = props[ii];
                                if( prop.isRequired() )
                                    return true;
                            }
                        }
                    }
                }
            }
            // Reached when no required property exists or the type lists no property sheet types.
            return false;

        }
        catch( ServerDisconnectedException e )
        {
            return false;
        }
        catch( BusinessLogicException e )
        {
            return false;
        }
        catch( LoginFailedException e )
        {
            return false;
        }
        catch( ServiceInternalException e )
        {
            return false;
        }
    }

    /**
     * True exactly in the cases where getTypeLabel returns "Time", "Date" or "Date & Time": a long
     * with style "time", or any dateTime whatever its style. A null property gives false.
     */
    public static boolean isDateTimeField( PropertyObjectPlus prop )
    {
        if( prop == null )
            return false;

        if( new CollatorDelegate( Collator.SECONDARY )
                .equals( DATA_TYPE_LONG , prop.getDataType() ) )
        {
            if( new CollatorDelegate( Collator.SECONDARY )
                    .equals( STYLE_DATA_TYPE_TIME , prop.getStyle() ) )
            {
                return true;
            }
        }
        else
        {
            if( new CollatorDelegate( Collator.SECONDARY )
                    .equals( DATA_TYPE_DATE_TIME , prop.getDataType() ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites a date or time default value from its stored form into display text in the default
     * locale, stores it back with setDefaultValue and returns it. Other types, a long without
     * style "time", and null or empty values come back unchanged and do not touch the property. If
     * conversion throws, the original value is returned and the property is left as it was.
     */
    public static String normalizeDefaultDateTime( PropertyObjectPlus prop )
    {
        if( prop == null )
            return null;

        String value = prop.getDefaultValue();
        if( value == null || value.length() <= 0 )
        {
            return value;
        }
        try
        {
            if( new CollatorDelegate( Collator.SECONDARY )
                    .equals( DATA_TYPE_LONG , prop.getDataType() ) )
            {
                if( new CollatorDelegate( Collator.SECONDARY )
                        .equals( STYLE_DATA_TYPE_TIME , prop.getStyle() ) )
                {
                    DateFormat timeFormat = DateFormat.getTimeInstance();
                    Date date = new Date();
                    // The stored value must be whole seconds. "3600" becomes 3600000 ms, which
                    // shows as 1:00:00 AM in a US locale with UTC as the default zone. A second
                    // call on the already formatted value fails in new Integer, and the catch
                    // returns that value unchanged.
                    date.setTime( new Integer( value ).intValue()*1000 ); // translate time value from seconds to milliseconds
                    value = timeFormat.format( date );
                    prop.setDefaultValue( value );

                    return value;
                }
            }
            else if( new CollatorDelegate( Collator.SECONDARY )
                    .equals( DATA_TYPE_DATE_TIME , prop.getDataType() ) )
            {
                // The stored dateTime text is turned into a Date by DateTimeFormatUtil, then
                // formatted per style as in getTypeLabel.
                Date date = (Date)DateTimeFormatUtil.convert( value , Date.class );
                if( new CollatorDelegate( Collator.SECONDARY )
                        .equals( STYLE_DATA_TYPE_DATE , prop.getStyle() ) )
                {
                    DateFormat dateFormat = DateFormat.getDateInstance();
                    value = dateFormat.format( date );
                    prop.setDefaultValue( value );

                    return value;
                }
                else
                {
                    DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
                    value = dateTimeFormat.format( date );
                    prop.setDefaultValue( value );

                    return value;
                }

            }
        }
        catch( Exception e )
        {
        }
        // Reached for types this method leaves alone and after a caught exception. In both cases
        // value still holds the original default.
        return value;
    }
}
