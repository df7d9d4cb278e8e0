/*
 * Holds the single shared route-planning state: the chosen start and end stops, the current route,
 * and the pedestrian and compass mode flags. requestRoute picks a request type from the two stops'
 * type and address fields and queues it with NetworkManager, and the handler or finder passed with
 * the request receives the response. showRoute either installs a returned route and swaps the
 * header for the route footer, or, for a null route, stops sensing and restores the building view.
 * setStart and setEnd clean each stop's display text and keep bothEndsSet in step with whether
 * both ends exist.
 */
package de.dortario.android.mapbiq.building;

import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.dortario.android.mapbiq.MapActivity;
import de.dortario.android.mapbiq.R;
import de.dortario.android.mapbiq.request.BestEntrancesRequest;
import de.dortario.android.mapbiq.request.EntrancesRequest;
import de.dortario.android.mapbiq.request.OsmRouteRequest;
import de.dortario.android.mapbiq.request.RouteCalculationRequest;
import de.dortario.android.mapbiq.model.Floor;
import de.dortario.android.mapbiq.model.Route;
import de.dortario.android.mapbiq.model.StopRecord;
import de.dortario.android.mapbiq.data.item.ItemShape;
import de.dortario.android.mapbiq.routing.DirectRouteHandler;
import de.dortario.android.mapbiq.routing.RouteFinder;
import de.dortario.android.mapbiq.routing.SingleRouteHandler;

public final class RouteManager {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static RouteManager instance = null;
    private static String routingInfoTag = "RoutingInformation";
    
    public Route route = null;
    
    public StopRecord start;
    
    public StopRecord end;
    
    public boolean bothEndsSet = false;
    
    public boolean pedestrianMode = false;
    
    private boolean compassIdle =  false;
    public boolean compassMode = false;
    
    public com.google.android.gms.maps.model.Marker startMarker = null;
    
    public com.google.android.gms.maps.model.Marker endMarker = null;
    
    private RouteManager() {}
    
    public static RouteManager getInstance()
    {
        if ( instance == null )
            instance = new RouteManager();
        return instance;
    }
    
    /**
     * Chooses the request by stop fields. If both stops have type 20, an OsmRouteRequest between
     * their coordinates goes to a SingleRouteHandler. If they share an address, a
     * RouteCalculationRequest on that address goes to a DirectRouteHandler. Otherwise one
     * RouteFinder receives up to two entrance requests, tagged 1 for the start and 2 for the end.
     * An end whose type is neither 10 nor 30 queues no request.
     */
    public static void requestRoute( StopRecord a_start, StopRecord a_end, String a_itemName, MapActivity map ){
        
        new StringBuilder( "requestRoute from " ).append( a_start.address ).append( ":" ).append( a_start.code ).append( ", to " ).append( a_end.address ).append( ":" ).append( a_end.code );
        String routingServer = map.getResources().getString( R.string.routing_server_url );
    
        if ( a_start.name.equals( a_end.name ) ){
        }else if ( a_start.type == 20 && a_end.type == 20 ){
            Toast.makeText( map, R.string.route_calculation_starts, Toast.LENGTH_SHORT).show();
            SingleRouteHandler handler = new SingleRouteHandler( map );
            NetworkManager.getInstance().addToRequestQueue( new OsmRouteRequest( 
                    new LatLng( a_start.latitude.doubleValue(), a_start.longitude.doubleValue() ), 
                    new LatLng( a_end.latitude.doubleValue(), a_end.longitude.doubleValue() ), 
                    handler) );
        }else if ( a_start.address.equals( a_end.address ) ){
            Toast.makeText( map, R.string.route_calculation_starts, Toast.LENGTH_SHORT).show();
            DirectRouteHandler handler = new DirectRouteHandler( map );
            NetworkManager.getInstance().addToRequestQueue( new RouteCalculationRequest( a_start.address, routingServer, a_start.name, a_end.name, 0, a_itemName, handler) );
        } else{
            Toast.makeText( map, R.string.route_calculation_starts, Toast.LENGTH_SHORT).show();
            
            RouteFinder finder = new RouteFinder( a_start, a_end, map );
            
            if ( a_start.type == 10)
                NetworkManager.getInstance().addToRequestQueue( new EntrancesRequest( a_start.address, routingServer, 1, finder)  );
            else if ( a_start.type == 30 )
                NetworkManager.getInstance().addToRequestQueue( new BestEntrancesRequest( a_start.address, a_start.name, routingServer, 1, finder ) );
            
            if ( a_end.type == 10 )
                NetworkManager.getInstance().addToRequestQueue( new EntrancesRequest( a_end.address, routingServer, 2, finder)  );
            else if ( a_end.type == 30 )
                NetworkManager.getInstance().addToRequestQueue( new BestEntrancesRequest( a_end.address, a_end.name, routingServer, 2, finder ) );
        }
    }
    
    
    /**
     * A code must split on underscores into exactly four parts. For example, "a_b_C_d" sets
     * address to "a_b" and city to "C", and the fourth part is not used. A null item or any other
     * part count returns false and leaves the item unchanged.
     */
    public static boolean parseRouteKey( StopRecord a_item ){
        boolean success = false;
        
        if ( a_item != null ){
            String[] parts = ( a_item.code.split( "_" ) );
            if ( parts.length == 4 ){
                a_item.address =  ( parts[ 0 ] + "_" + parts[ 1 ] ).toLowerCase();
                a_item.city =  parts[ 2 ];
                success = true;
            }
        }
        
        return success;
    }
    
    
    /**
     * Fills zipCode once as a display label derived from code; an existing zipCode is kept.
     * Type-10 items need a city containing ':', because the text after the first ':' is removed
     * from the label. A fixed prefix is then stripped and underscores become spaces.
     */
    private static StopRecord cleanDisplayName( StopRecord a_item ){
        if ( a_item != null ){
            if ( a_item.zipCode == null ){            
                a_item.zipCode = a_item.code;
                
                if ( a_item.type == 10 ){
                    String buildingName = a_item.city.split( ":" )[ 1 ]; 
                    
                    a_item.zipCode = a_item.zipCode.replace( buildingName, "");   
                
                }
                a_item.zipCode = a_item.zipCode.replaceAll( "TUD_", "");
                a_item.zipCode = a_item.zipCode.replaceAll( "_", " ");
            }
        }
        return a_item;
    }
    
    /**
     * Passing null clears the start and resets bothEndsSet to false.
     */
    public final void setStart( StopRecord a_item ){
        start = cleanDisplayName( a_item );
        if ( start != null && end != null )
            this.bothEndsSet = true;
        else this.bothEndsSet = false;
    }
    
    public final void setEnd( StopRecord a_item ){
        end = cleanDisplayName( a_item );  
        if ( start != null && end != null )
            this.bothEndsSet = true;
        else this.bothEndsSet = false;
    }
    
    /**
     * A null route means calculation failed. Sensing stops and the current building's header, info
     * footer and floor are restored.
     */
    public final void showRoute( Route a_route, MapActivity map ){
    	// Any previous route is dropped before the new result is applied.
    	if ( this.route != null )
            this.route = null;
        if ( a_route != null ){
            route = a_route;
            NavigationHelper.hideHeaderFragment( map.getFragmentManager() );
            NavigationHelper.showRouteFooter( map.getFragmentManager(), a_route );
        }
        else{
            // Failure leaves any active sensing mode, then restores the current building's header
            // and info footer (with the selected room if any).
            this.stopSensing();
            Toast.makeText( map, R.string.route_calculation_failed, Toast.LENGTH_LONG).show();
            
            if ( map.getCurrentBuilding() != null ){
                NavigationHelper.showHeaderFragment( map.getFragmentManager() );
                
                if ( map.getSelectedRoom() != null )
                    NavigationHelper.showInfoFooter( map.getFragmentManager(), map.getCurrentBuilding(), new ItemShape( map.getSelectedRoom() ) );
                else
                    NavigationHelper.showInfoFooter( map.getFragmentManager(), map.getCurrentBuilding(), null );
                
                Floor defaultFloor = map.getCurrentBuilding().defaultFloor;
                // The last two characters of floorId are passed as the layer key, so a floorId
                // like "x03" switches to "03". Such ids need at least two characters.
                if ( defaultFloor != null )
                    map.switchLayer(
                           defaultFloor.floorId.substring( defaultFloor.floorId.length() - 2 , defaultFloor.floorId.length() )                          
                          );
            } 
            
        }
            
        
        
        
    }
    
    /**
     * Turning pedestrian mode on clears bothEndsSet, and turning it off sets bothEndsSet to true
     * regardless of the stored stops.
     */
    public final void setPedestrianMode( boolean a_flag ){
    	this.pedestrianMode = a_flag;
        this.bothEndsSet = ( ! a_flag );
    }
    
    /**
     * Pedestrian mode takes precedence: if both modes are on, only pedestrian mode is turned off
     * by one call.
     */
    public final void stopSensing(){
    	if ( pedestrianMode )
            this.setPedestrianMode( false );
        else if ( compassMode )
            this.setCompassMode( false );
    	
    }
    
    /**
     * compassIdle is always kept as the inverse of compassMode.
     */
    public final void setCompassMode( boolean a_flag ){
        this.compassMode = a_flag;
        this.compassIdle = ( ! a_flag );
    }
    
}
