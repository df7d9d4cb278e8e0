/*
 * Runs each server-answer parser on small hand-written inputs and checks both the fields they fill
 * and their result on broken input. Covered are the building directory (JSON), WFS capabilities
 * and feature collections (XML), colour codes, usage info, the content-source config, and event
 * details. Broken or truncated input is expected to give null, never a partial result. The q
 * helper lets the JSON and XML be written with single quotes.
 */
package de.dortario.android.mapbiq.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.dortario.android.mapbiq.LayerCache;
import de.dortario.android.mapbiq.data.entry.Reference;
import de.dortario.android.mapbiq.data.entry.TextEntry;
import de.dortario.android.mapbiq.data.item.Catalog;
import de.dortario.android.mapbiq.data.item.Item;
import de.dortario.android.mapbiq.data.item.ItemShape;
import de.dortario.android.mapbiq.model.Building;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.LocalizedText;
import de.dortario.android.mapbiq.model.Translation;

/** The directory, WFS, config and content parsers on good and bad input. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /** Test input with ' for ". */
    private static String q(String s) {
        // Every ' becomes ", so the inputs cannot hold a literal apostrophe.
        return s.replace('\'', '"');
    }

    @Test
    public void directoryTakesKeyUrlAndBoundsInAnyOrder() {
        // The second building lists its keys in shuffled order. The third gives minlat as a string
        // rather than a number.
        List<Building> buildings = BuildingParser.parseBuildings(q("{'buildings':[{'id':'a:A','wfsurl':'http://h/a','minlat':51.0,"
                + "'minlon':13.7,'maxlat':51.1,'maxlon':13.8},{'maxlon':14.0,'id':'b:B','maxlat':52.0,'minlat':51.5,'minlon':13.9},"
                + "{'id':'c:C','minlat':'51.0','minlon':13.7,'maxlat':51.1,'maxlon':13.8}]}"));
        // The wfsurl value is stored in the city field.
        assertEquals("http://h/a", buildings.get(0).city);
        // The northeast corner is (maxlat, maxlon), here (52.0, 14.0), whatever order the keys
        // came in.
        assertEquals("b:B lat/lng: (52.0,14.0)", buildings.get(1).buildingKey + " " + buildings.get(1).bounds.northeast);
        // a limit given as a string is not read
        assertNull(buildings.get(2).bounds);
    }

    @Test
    public void capabilitiesGiveOneFloorPerFeatureType() {
        // Name becomes floorId, Title becomes type and SRS becomes name. LatLongBoundingBox's maxy
        // and maxx give the northeast latitude and longitude. A FeatureType without Name still
        // yields a floor, and &amp; is decoded.
        List<Floor> floors = WfsParser.parseFeatureTypes(q("<?xml version='1.0'?><WFS_Capabilities xmlns='http://www.opengis.net/wfs/2.0'>"
                + "<FeatureTypeList><FeatureType><Name>a:A_outline</Name><Title>outline</Title><SRS>EPSG:4326</SRS>"
                + "<LatLongBoundingBox minx='13.7' miny='51.0' maxx='13.8' maxy='51.1'/></FeatureType>"
                + "<FeatureType><Name>a:A_E0</Name><Title>rooms_at_floor</Title></FeatureType><FeatureType><Title>R&amp;D</Title></FeatureType>"
                + "</FeatureTypeList></WFS_Capabilities>"));
        assertEquals("a:A_outline outline EPSG:4326", floors.get(0).floorId + " " + floors.get(0).type + " " + floors.get(0).name);
        assertEquals("lat/lng: (51.1,13.8)", floors.get(0).bounds.northeast.toString());
        assertEquals("a:A_E0 rooms_at_floor", floors.get(1).floorId + " " + floors.get(1).type);
        assertEquals("R&D", floors.get(2).type);
        // broken XML loses the answer
        assertNull(WfsParser.parseFeatureTypes("<WFS_Capabilities><FeatureType><Name>x"));
    }

    @Test
    public void featuresGiveItemsWithPropertiesPolygonsHolesAndPoints() {
        String head = q("<wfs:FeatureCollection xmlns:wfs='urn:wfs' xmlns:gml='urn:gml' xmlns:a='urn:a'>");
        // lowerCorner gives the bounds' southwest corner. The geometry element's name ("Polygon")
        // becomes the floor label. Each member's child elements become item properties, an
        // interior ring becomes a hole, and a gml:Point sets the item's latitude and longitude.
        Floor floor = WfsParser.parseFeatureType(head + q("<wfs:boundedBy><gml:Envelope><gml:lowerCorner>51.0 13.7</gml:lowerCorner>"
                + "<gml:upperCorner>51.1 13.8</gml:upperCorner></gml:Envelope></wfs:boundedBy><wfs:member><a:E0><a:item_id>r1</a:item_id>"
                + "<a:geometry><gml:Polygon srsDimension='3'><gml:exterior><gml:posList>51.0 13.7 5 51.0 13.8 5 51.1 13.8 5</gml:posList>"
                + "</gml:exterior><gml:interior><gml:posList>51.01 13.71 5 51.02 13.72 5</gml:posList></gml:interior></gml:Polygon>"
                + "</a:geometry></a:E0></wfs:member><wfs:member><a:E0><a:item_id>b1</a:item_id><a:li_coordinate><gml:Point>"
                + "<gml:pos>51.05 13.75</gml:pos></gml:Point></a:li_coordinate></a:E0></wfs:member></wfs:FeatureCollection>"),
                "a:A_E0", "rooms_at_floor");
        assertEquals("a:A_E0 Polygon lat/lng: (51.0,13.7)", floor.floorId + " " + floor.label + " " + floor.bounds.southwest);
        Item room = floor.items.get(0);
        // The property was read as "item_id" and is found as "ITEM_ID", so lookups ignore case.
        assertEquals("rooms_at_floor r1", room.type + " " + room.getProperty("ITEM_ID"));
        ItemShape shape = new ItemShape(room);
        // srsDimension 3 splits the posList into triples, (51.0,13.7,5), (51.0,13.8,5),
        // (51.1,13.8,5), so point 1 is (51.0,13.8) and the height is dropped.
        assertEquals("lat/lng: (51.0,13.8)", shape.getPolygons().get(0)[1].toString());
        // The interior list is split the same way: (51.01,13.71) and (51.02,13.72).
        assertEquals("lat/lng: (51.02,13.72)", shape.getHoles().get(0)[1].toString());
        assertEquals("51.05 13.75", floor.items.get(1).latitude + " " + floor.items.get(1).longitude);
        // a geometry without srsDimension is read as two-dimensional
        assertEquals("Polygon", WfsParser.parseFeatureType(head + "<wfs:member><a:E0><a:geometry><gml:Polygon/></a:geometry></a:E0></wfs:member>"
                + "</wfs:FeatureCollection>", "a:A_E0", "rooms_at_floor").label);
    }

    @Test
    public void colourCodesKeepOnlyCompleteEntriesUnderTypeAndSubtype() {
        // Colours are parsed as ARGB hex after either a "0x" or a "#" prefix. Widths and zIndex
        // may be strings or numbers, and the selected style here has no strokeColor.
        String styles = "'unselected':{'fillColor':'0xffFFE7CB','strokeColor':'#ffff0000','strokeWidth':'1','zIndex':2},"
                + "'selected':{'fillColor':'0xffF6D0A4','strokeWidth':3}";
        LayerCache cache = ColorCodesParser.parse(q("{'colorCodes':[{'type':'48','subtype':'257'," + styles + "},"
                + "{'type':48,'subtype':0," + styles + "},{'type':48,'subtype':258,'unselected':{}}]}"));
        assertEquals(0xffFFE7CB, cache.getEntry(48, 257, 1).fillColor);
        assertEquals(0xffff0000, cache.getEntry(48, 257, 1).strokeColor);
        assertEquals(0xffF6D0A4, cache.getEntry(48, 257, 2).fillColor);
        // subtype 0 and an entry without a selected style are dropped; broken JSON gives no cache
        assertNull(cache.getEntry(48, 0, 1));
        assertNull(cache.getEntry(48, 258, 1));
        assertNull(ColorCodesParser.parse(q("{'colorCodes':[{'type':")));
        // other top-level names are skipped
        assertEquals(0xffF6D0A4, ColorCodesParser.parse(q("{'version':'2','colorCodes':[{'type':48,'subtype':257," + styles + "}]}"))
                .getEntry(48, 257, 2).fillColor);
    }

    @Test
    public void usageInfoAndContentSourceGiveNamesAndUrls() {
        // Entries are keyed by the usage code as a string and looked up by int.
        LocalizedText usage = UsageInfoParser.parseUsageInfo(q("{'usageinfo':{'language':'en','entries':{'257':'Seminar room'}}}"));
        assertEquals("en Seminar room", usage.language + " " + usage.getText(257));
        // Null and truncated input both give null.
        assertNull(UsageInfoParser.parseUsageInfo(null));
        assertNull(UsageInfoParser.parseUsageInfo(q("{'usageinfo':{'language'")));

        String source = "{'descriptor':{'type':'usageinfo'},'source':{'url':'http://h/";
        // From the config descriptor, event becomes eventName and the colorcodes source url
        // becomes colorCodesUrl. Each usageinfo element adds its language mapped to its source
        // url.
        Translation config = ContentSourceParser.parseContentSource(q("{'contentsource':{'descriptor':{'type':'config','event':'default'},"
                + "'source':{'mb_config':{'colorcodes':{'contentsource':" + source + "cc'}}},'usageinfo':["
                + "{'language':'de','name':'Deutsch','contentsource':" + source + "de'}}},{'language':'en','contentsource':" + source + "en'}}}]}}}}"));
        assertEquals("default http://h/cc", config.eventName + " " + config.colorCodesUrl);
        // The map is copied into a TreeMap because the order of its own keys is not fixed.
        assertEquals("{de=http://h/de, en=http://h/en}", new java.util.TreeMap<>(config.usageInfoUrls).toString());
        // An answer without a contentsource object gives null.
        assertNull(ContentSourceParser.parseContentSource(q("{'other':{}}")));
        // without an event the config still gives its colour-code source
        config = ContentSourceParser.parseContentSource(q("{'contentsource':{'descriptor':{'type':'config'},"
                + "'source':{'mb_config':{'colorcodes':{'contentsource':" + source + "cc'}}},'usageinfo':[]}}}}"));
        assertEquals("null http://h/cc", config.eventName + " " + config.colorCodesUrl);
        assertNull(ContentSourceParser.parseContentSource(q("{'contentsource':{'descriptor':{'event':")));
    }

    @Test
    public void detailsReadTheirSectionsInAnyOrder() {
        // Sections come in any order, and the unknown one is skipped. Attributes go to properties,
        // demo to labels, simple_content to codes and schedule to references.
        Catalog details = DetailsParser.parseDetails(q("{'schedule':[{'starttime':'10:00','endtime':'11:00','eventtype':'talk',"
                + "'eventname':'Opening'}],'unknown':{'x':[1]},'attributes':{'capacity':30,'bp_aliasname':'Hall'},"
                + "'demo':[{'demotype':'demo','demotitle':'Navigation','demolink':'http://h/demo'}],'simple_content':["
                + "{'type':'text','title':'Stand','text':'Stand A'},{'type':'image','url':'http://h/i.png'},{'type':'video','url':'v'}]}"));
        // only string attributes are kept; text and image content are kept, other types dropped
        assertEquals(1, details.properties.size());
        assertEquals("Hall", details.properties.get(0).value);
        assertEquals("demo Navigation http://h/demo", details.labels.get(0).code + " " + details.labels.get(0).text + " " + details.labels.get(0).link);
        assertEquals(2, details.codes.size());
        // Like the image entry in RoomInfoRulesTest, an image is kept as a TextEntry holding its
        // url.
        assertEquals("http://h/i.png", ((TextEntry) details.codes.get(1)).text);
        Reference schedule = details.references.get(0);
        // The schedule fields map as starttime to source, endtime to target, eventtype to relation
        // and eventname to note.
        assertEquals("10:00 11:00 talk Opening", schedule.source + " " + schedule.target + " " + schedule.relation + " " + schedule.note);
        // Truncated JSON gives null.
        assertNull(DetailsParser.parseDetails(q("{'attributes':{")));
    }
}
