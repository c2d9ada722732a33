/*
 * Builds the native view tree for a gear layout given as JSON. setup parses the layout, creates a
 * gpRootView and fetches each child's JSON from gpJNIInterface by path, handing it to createView.
 * createView has gearViewHelper create the gear's view, reports loading progress, and then works
 * by type. A list gear becomes a ViewPager with one page per data source and one row per
 * data-source row, built at once through recursive createView calls. Other container gears queue
 * each child as a gpRunnable on the static _handler, which calls createView later and attaches the
 * result. While rows are built the data-source row is set in gpJNIInterface and reset to -1
 * afterwards, so the order of those calls matters.
 */
package com.ralvevia.gearpack;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralvevia.gearpack.ui.gpList;
import com.ralvevia.gearpack.ui.gpRootView;
import com.ralvevia.gearpack.ui.gpView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static entry points; the instance constructor does nothing.
 */
public class gearView {
    public static final String TAG = "gearView";
	
	public gearView() {		
	}
	
	/**
	 * Setup all views
	 * @param context : context
	 * @param popup : gear json
	 * @param controller : gearViewController
	 * @return View : rootview
	 */
	public static View setupPopup(Context context, String popup, gearViewController controller) {
		// Builds a popup the same way as setup, with no parent group.
		return setup(context, popup, null, controller);
	}

	public static View setup(Context context, String layout, gearViewController controller) {
        return setup(context, layout, null, controller);
	}
	
	/**
	 * Returns null when layout is null or when anything during the build throws, including a
	 * non-numeric "child" value; a partly built root is dropped in that case. The root view gets
	 * no data-source context.
	 */
	private static View setup(Context context, String layout, ViewGroup parent_group, gearViewController controller) {
        gpRootView rootView = null;
        
		if (layout == null) {
			return rootView;
		}
		
        try {
            JSONObject jobj = new JSONObject(layout);
            
            rootView = gpRootView.create(context, layout, parent_group, controller, null);
            // The child count is stored as a string, so it is parsed; for example "3" builds
            // children at indices 0, 1 and 2.
            int total_child = Integer.parseInt(jobj.getString("child"));
            for (int i=0; i<total_child; i++) {
                
            	// Child paths append the index to the layout's path, for example path "0|2" and
            	// i=1 give "0|2|1"; the string returned for that path is what createView parses as
            	// gear JSON.
            	String path = jobj.getString("path") + "|" + String.valueOf(i);
                String child = gpJNIInterface.ConfigGearByPath(path);
               
                // Sets the data-source row to -1 before each top-level child, the same reset the
                // list code makes after each row, so no row index set earlier is still in effect
                // while the child is built.
                gpJNIInterface.ConfigSetDataSourceRow(-1);
                View childView = createView(context, child, parent_group, controller, null);
                
                // Children for which createView returns null, such as spacers or JSON that fails
                // to parse, are skipped instead of added.
                if (childView != null) {
                    rootView.addView(childView);
                }
            }
        } catch (Exception je) {
        	je.printStackTrace();
            rootView = null;
        }

        return rootView;
    }

    /**
     * Builds one gear and, for container types, its children; parent is the gear view the new one
     * belongs to and dataSource carries the row it is bound to, or null outside lists. Returns
     * null for spacers, for a JSONException and for a list whose template item JSON is empty; a
     * NumberFormatException from a bad numeric field is not caught here. List gears return a
     * ViewPager in place of the gear view itself.
     */
    public static View createView(Context context, String param, ViewGroup parent, gearViewController controller, gearDataSourceContext dataSource) {
    	
    	// Counted before the view is created, so spacers and gears that fail also advance the
    	// progress counter.
    	gearpackEngine.getInstance().incrementTotalChildCount();
    	View returnView = null;
        try {
            gpView gearView = gearViewHelper.createGearView(context, param, parent, controller, dataSource);
            if (gearView == null) return null;
            
            // loading progress
            double loaded_count = gearpackEngine.getInstance().getTotalChildCount();
            double total_count = gpJNIInterface.ConfigTotalChildCount();
            // Progress as a percentage of all children the config reports, for example 30 of 120
            // gives 25.0; it is copied into a final local so the runnable can read it.
            final double loading_percent = (loaded_count/total_count) * 100.00;
            
            // A Handler made with no arguments is tied to the current thread's Looper, so
            // updateLoadingStatus runs later on that thread rather than inside this call.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                	gearpackEngine.getInstance().updateLoadingStatus(loading_percent);
                }
            });
            
            
            // Layout state used only by list gears: the POS values are running cursors in the
            // gear's units, GRID_INTER_SPACE is the gap computed between grid cells and GRID_SPACE
            // the minimum gap used to test whether cells fit.
            int orderType = 0;
            int gearListApperance = 0;
            int gridRow = 0;
            String nextPageSize = "";
            String nextPageIndex = "";
            String datasource_dec = "";
            
            boolean bScroll_vertical = true;
            int GRID_INTER_SPACE = 0;
            int LIST_Y_POS = 0;
            int LIST_X_POS = 0;
            int GRID_SPACE = 10;
            
            JSONObject jobj = new JSONObject(param);
            float gear_x = Float.parseFloat(jobj.getString("x"));
            float gear_y = Float.parseFloat(jobj.getString("y"));
            float gear_width = Float.parseFloat(jobj.getString("width"));
            float gear_height = Float.parseFloat(jobj.getString("height"));
            int total_child = Integer.parseInt(jobj.getString("child"));
            String type = jobj.getString("type");
            
            // Only container gears get children; a leaf gear such as a label is returned as
            // created.
            if (gearView instanceof ViewGroup) {
                gpView viewParent = gearView;
                
                // Map and carousel gears get no children built here; they fall through and the
                // gear view itself is returned.
                if (TextUtils.equals(type, "map") || TextUtils.equals(type, "carousel")) {
                	
                } else if (TextUtils.equals(type, "list")) {
                    
                    //datasource
                    String gearDatasource = jobj.getString("datasource");
                    // The datasource string is evaluated first and then split on commas; each
                    // entry becomes one page, for example "a,b" gives two pages.
                    gearDatasource = gpJNIInterface.ConfigEvalExpression(gearDatasource);
                    String ds[] = gearDatasource.split(",");
                    
                    String scroll = jobj.getString("scroll");
                    String appearance = jobj.getString("appearance");
                    String order = jobj.getString("order");
                    int listmaxitem = jobj.getInt("listmaxitem");
                    
                    // Appearance and order become integers that are compared with the ordinals of
                    // gpEnums.GearListAppearance and GearOrderType below.
                    gearListApperance = gpJNIInterface.UtilGearListAppearance(appearance);
                    orderType = gpJNIInterface.UtilGearOrderType(order);
                    
                    gridRow = jobj.getInt("gridrow");
                    nextPageIndex = jobj.getString("pageindex");
                    nextPageSize = jobj.getString("pagesize");
                    
                    if (TextUtils.equals(scroll, "vertical")) {
                    	bScroll_vertical = true;
                    }else{
                    	bScroll_vertical = false;
                    }
                    
                    // A listmaxitem of 0 is stored as -1; row counts are capped only when
                    // listmaxitem is positive.
                    if(listmaxitem!=0){
                    	viewParent.SetMaxItem(listmaxitem);
                    }else{
                    	listmaxitem = -1;
                    	viewParent.SetMaxItem(listmaxitem);
                    }
                    
                    returnView = new ViewPager(context);
                    // The pager takes the list gear's place and size; each page fills it at 0, 0.
                    returnView.setLayoutParams(new RelativeLayout.LayoutParams(viewParent.gpGetLayoutParams()));
                    returnView.setTranslationX(gear_x);
                    returnView.setTranslationY(gear_y);
                    // Collects one list view per data source; the pager shows them as its pages.
                    gearListAdapter pageAdaptor = new gearListAdapter(context);
                    
                    
                    // False until the first page is done: the first page reuses viewParent, and
                    // each later page gets a new list gear built from the same JSON.
                    boolean bParentscrollViewSet = false;
                    //make a container view to contain all child
                    
                    View parentscrollView = null;
                    for(int i=0;i<ds.length;i++){
                    	
                    	// positions and spacing start over for every page
                    	LIST_X_POS = 0;
                    	LIST_Y_POS = 0;
                    	GRID_INTER_SPACE = 0;
                    	
                    	if(bParentscrollViewSet){
                    		parentscrollView = gearViewHelper.createGearView(context, param, parent, controller, null);
                    	}
                    	// this page's list view: the parent its rows are built and registered with
                    	gpView pageView = bParentscrollViewSet ? (gpView) parentscrollView : viewParent;
                    	
                    	datasource_dec = ds[i];
                    	
                    	// Selects the data source, page index and page size in the config before
                    	// asking for the row count, so total_child becomes the size of this page
                    	// of this source, not the JSON's child count.
                    	gpJNIInterface.ConfigSetDataSource(datasource_dec);
                    	gpJNIInterface.ConfigSetDataSourcePageIndex(nextPageIndex);
                    	gpJNIInterface.ConfigSetDataSourcePageSize(nextPageSize);
                    	total_child = gpJNIInterface.ConfigGetCurrentDataSourcePageSize();
                    	
                        String path = jobj.getString("path") + "|0"; //select first one
                        String listItem = gpJNIInterface.ConfigGearByPath(path);
                        // The first child serves as a template for every row, and its JSON is
                        // re-serialized with new x and y for each row. An empty template object
                        // ends the whole list with null, and the pager is discarded.
                        JSONObject jListItem = new JSONObject(listItem);
                        
                        if(jListItem.length() < 1)
                        	return null;
                        
                        gpJNIInterface.UtilGearType(jListItem.getString("type"));
                        float height_child = Float.parseFloat(jListItem.getString("height"));
                        float width_child = Float.parseFloat(jListItem.getString("width"));
                        float child_x = Float.parseFloat(jListItem.getString("x"));
                        float child_y = Float.parseFloat(jListItem.getString("y"));
                        
                        // The template position is truncated to int; along the scroll axis it is
                        // the starting offset for the rows.
                        int int_child_x = (int)child_x;
                        int int_child_y = (int)child_y;
                        int int_child_left_margin = jListItem.getJSONObject("margin").getInt("left");
                        int int_child_right_margin = jListItem.getJSONObject("margin").getInt("right");
                        int int_child_top_margin = jListItem.getJSONObject("margin").getInt("top");
                        int int_child_bottom_margin = jListItem.getJSONObject("margin").getInt("bottom");
                        
                        // The template's offset on the scroll axis seeds that axis's cursor; the
                        // other axis is set per appearance below.
                        if (bScroll_vertical) {
                        	LIST_Y_POS = int_child_y;
                        	
                        }else{
                        	LIST_X_POS = int_child_x;
                        }
                        
                        RelativeLayout scrollContentView = new RelativeLayout(context);
                        
                        // List appearance means one column of rows, with content height = rows
                        // times (height + bottom margin) plus the top margin; for example 12 rows
                        // of height 80 with top 5 and bottom 10 give 12*90+5 = 1085.
                        if (gearListApperance == gpEnums.GearListAppearance.List.ordinal()) {
                        	//scroll type has no any effect
                        	
                        	scrollContentView.setLayoutParams(new ViewGroup.LayoutParams(
                        			ViewGroup.LayoutParams.MATCH_PARENT,
                        			((int) height_child + int_child_bottom_margin) * total_child + int_child_top_margin));
                        	
                        }else if (gearListApperance == gpEnums.GearListAppearance.Grid.ordinal()) {
                        	// A fixed grid count is kept only if the cells fit. Vertically, width
                        	// 320, cell width 100 and 3 per line leave (320-300)/4 = 5 per gap,
                        	// and a gap under 1 sets gridRow to -1 for automatic sizing.
                        	// Horizontally, the cells must fit within the height less (gridRow+1)
                        	// minimum gaps.
                        	if (gridRow > 0) {
                        		if (bScroll_vertical) {
                        			int cellWidth = ((int) width_child * gridRow);
                        			float safe_scroll = (gear_width - (cellWidth)) / (gridRow + 1);
                        			if(safe_scroll < 1.0)
                        				gridRow = -1;
                        			else
                        				GRID_INTER_SPACE = (int) ((gear_width - (cellWidth)) / (gridRow + 1));
                        			
                        		}else{
                        			int cellHeight = ((int) height_child * gridRow);
                        			boolean safe_scroll = cellHeight > (gear_height - (gridRow+1) * GRID_SPACE);
                        			if (safe_scroll) //for too many cell
                        				gridRow = -1;
                        			else
                        				GRID_INTER_SPACE = (int) ((gear_height - cellHeight) / (gridRow+1));
                        		}
                        	}
                        	
                        	// The automatic count fits as many cells as the cross axis holds, at
                        	// least one, less one if the minimum gaps do not fit, then splits the
                        	// leftover space into gridRow+1 gaps. For example width 320 and cell
                        	// width 100 give 3 cells, but 300 > 320-40, so 2 cells and a gap of
                        	// (320-200)/3 = 40.
                        	if (gridRow <= 0) {
                        		if (bScroll_vertical) {
                        			gridRow = Math.max(1, (int) (gear_width / width_child));
                        			int cellWidth = ((int) width_child * gridRow);
                        			boolean safe_scroll = cellWidth > (gear_width - (gridRow+1) * GRID_SPACE);
                            		if (safe_scroll){ //for too many cell
                            			
                            			if ((gridRow - 1) <= 0) {
                            				gridRow = 1;
                            			} else {
                            				gridRow = gridRow - 1;
                            			}
                            		}
                            		
                            		cellWidth = ((int) width_child * gridRow);
                            		GRID_INTER_SPACE = (int) ((gear_width - cellWidth) / (gridRow + 1));                    
                        		}else{
                        			gridRow = Math.max(1, (int) (gear_height / height_child));
                        			int cellHeight = ((int) height_child * gridRow);
                            		boolean safe_scroll = cellHeight > (gear_height - (gridRow+1) * GRID_SPACE);
                            		if (safe_scroll){ //for too many cell
                            			if ((gridRow - 1) <= 0) {
                            				gridRow = 1;
                            			} else {
                            				gridRow = gridRow - 1;
                            			}
                            		}
                            		
                            		cellHeight = ((int) height_child * gridRow);
                            		GRID_INTER_SPACE = (int) ((gear_height - cellHeight) / (gridRow+1));
                        		}
                        	}
                        	
                        	// Vertical grids start each line at the first gap and size the content
                        	// for total_child/gridRow + 1 lines, for example 7 items at 2 per line
                        	// give 4 lines of height plus top and bottom margin; horizontal grids
                        	// mirror this on the other axis.
                        	if (bScroll_vertical) {
                        		LIST_X_POS = GRID_INTER_SPACE;
                        		int gridHeight = (int) height_child + int_child_top_margin + int_child_bottom_margin;
                        		scrollContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        				(total_child/gridRow + 1) * gridHeight));
                        	}else{
                        		LIST_Y_POS = GRID_INTER_SPACE;
                        		int gridWidth = (int) width_child + int_child_left_margin + int_child_right_margin;
                            	scrollContentView.setLayoutParams(new ViewGroup.LayoutParams(
                            			(total_child/gridRow + 1) * gridWidth,
                            			ViewGroup.LayoutParams.MATCH_PARENT));
                        	}                        	
                        }
                        
                        // The number of rows built is the page size, capped by a positive
                        // listmaxitem, for example 50 rows with listmaxitem 20 build 20.
                        int child_count = total_child;
                        if(total_child > listmaxitem && listmaxitem > 0){
                        	child_count = listmaxitem;
                        }
                        
                        for (int a=0; a<child_count; a++) {
                        	
                        	if(a > (total_child-1)){
                        		break;
                        	}
                        	
                        	int true_a = a;
                        	// Normal order binds row a; any other order binds rows back to front,
                        	// for example with 5 rows a=0 binds row 4. true_a carries the bound
                        	// row into the child's data-source context.
                        	if(orderType == gpEnums.GearOrderType.Normal.ordinal()){
                        		gpJNIInterface.ConfigSetDataSourceRow(a);
                        	}else{
                        		gpJNIInterface.ConfigSetDataSourceRow(child_count-a-1);
                        		true_a = child_count-a-1;
                        		
                        	}
                        	
                        	// List rows stack along y: a start y of 5, height 80 and bottom margin
                        	// 10 put rows at 5, 95 and 185.
                        	if (gearListApperance == gpEnums.GearListAppearance.List.ordinal()) {
                        		
                        		int_child_y = LIST_Y_POS;
                        		LIST_Y_POS = (int) (LIST_Y_POS + (int_child_bottom_margin + height_child));
                        		
                        	}else if(gearListApperance == gpEnums.GearListAppearance.Grid.ordinal()){
                        		if(bScroll_vertical){
                        			// A new grid line starts whenever a reaches a multiple of
                        			// gridRow after the first line: the cross cursor returns to
                        			// the first gap and the scroll cursor advances by one cell
                        			// plus its margins. For example gap 40, width 100 and 2 per
                        			// line give x of 40, then 180, then 40 on the next line.
                        			if((a%gridRow) == 0 && a >= gridRow){
                        				LIST_X_POS = GRID_INTER_SPACE;
                        				LIST_Y_POS = (int) (LIST_Y_POS + (int_child_top_margin + height_child + int_child_bottom_margin));
                        				int_child_y = LIST_Y_POS;
                        			}
                        			
                        			int_child_x = LIST_X_POS;
                        			LIST_X_POS = (int) (LIST_X_POS + (GRID_INTER_SPACE + width_child)); 
                        			
                        		}else{
                        			// The same stepping as above, with the axes swapped for
                        			// horizontal grids.
                        			if((a%gridRow) == 0 && a >= gridRow){
                        				LIST_Y_POS = GRID_INTER_SPACE;
                        				LIST_X_POS = (int) (LIST_X_POS + (int_child_left_margin + width_child + int_child_right_margin));
                        				int_child_x = LIST_X_POS;
                        			}
                        			int_child_y = LIST_Y_POS;
                        			LIST_Y_POS = (int) (LIST_Y_POS + (GRID_INTER_SPACE + height_child));                        			
                        		}                        		
                        	}
                        	
                        	// Writes the computed position into the shared template before
                        	// serializing, so each row gets its own x and y while the rest of its
                        	// JSON is identical.
                        	jListItem.put("x", String.valueOf(int_child_x));
                        	jListItem.put("y", String.valueOf(int_child_y));
                        	String child_changed = jListItem.toString();
                        	
                        	// The recursive call builds the row under this page's list view with a
                        	// context naming the source, bound row, page index and page size; the
                        	// row is registered with the page as a gear child before the null and
                        	// cell checks.
                        	View childView = createView(context, child_changed, pageView, controller, new gearDataSourceContext(datasource_dec, true_a, nextPageIndex, nextPageSize));
                        	pageView.addGearChildView((gpView) childView);
                        	
                        	// Clears the row selection after each row, so the next row, and any
                        	// gears built later, start from -1.
                        	gpJNIInterface.ConfigSetDataSourceRow(-1);
                        	if (childView != null) {
                        		// Cell gears are registered with the page but not placed in the
                        		// scroll content.
                        		if(TextUtils.equals(jListItem.getString("type"), "cell")){
                        			
                        		}else{
                        			scrollContentView.addView(childView);
                        		}
                        	}
                        }
                        
                        gpJNIInterface.ConfigSetDataSourceRow(-1);
                      
                        if(!bParentscrollViewSet){
                            // The scroll content goes into the list gear's native view, which this
                            // code casts to a ScrollView; the first page uses viewParent, and
                            // later pages use the freshly built list view.
                            ScrollView scrollView = (ScrollView) ((gpList) viewParent).getNativeView();
                            
                            scrollView.addView(scrollContentView); //viewParent -> ScrollView	
                            pageAdaptor.addView(viewParent);
                            bParentscrollViewSet = true;
                        }else{
                        	ScrollView scrollView = (ScrollView) ((gpList) parentscrollView).getNativeView();
                        	scrollView.addView(scrollContentView); //parentscrollView -> ScrollView
                        	pageAdaptor.addView(parentscrollView);
                        }
                    }
                    
                    ViewPager pagerView = (ViewPager) returnView;
                    pagerView.setAdapter(pageAdaptor);
                    
                    // Returned at once, so for a list the result is the pager, not the gear view.
                    return pagerView;
                    
                }else{
                    // Other containers queue each child instead of building it now: the runnable
                    // is posted to the static _handler and the engine's pending-post count goes up
                    // by one, to come down when the runnable runs. This call returns the
                    // still-empty gear view.
                    for (int i=0; i<total_child; i++) {
                        
                        String path = jobj.getString("path") + "|" + String.valueOf(i);
                        String child = gpJNIInterface.ConfigGearByPath(path);
                        
                        JSONObject jTemp = new JSONObject(child);
                    	String childType = jTemp.getString("type");
                    	// viewParent is passed both as the ViewGroup to add to and as the gear
                    	// parent to register with.
                    	gpRunnable rc = new gpRunnable(context, child, viewParent, controller, dataSource, childType, gearView);
                    	_handler.post(rc);
                
                    	gearpackEngine.getInstance().incrementHandlePostCount();
                    }
                }
                
                returnView = gearView;
            } else {
                returnView = gearView;
            }
            
        } catch (JSONException je) {
        	je.printStackTrace();
            returnView = null;
        }

        return returnView;
    }
    
    
    /**
     * A deferred build of one child, which holds everything createView needs and attaches the
     * result when the handler runs it.
     */
    private static class gpRunnable implements Runnable {

    	Context _context;
    	String _gearJson;
    	ViewGroup _viewGroup;
    	gearViewController _controller;
    	gearDataSourceContext _dataSource;
    	String _gearType = "";
    	gpView _viewParent;

        public gpRunnable(Context c, String data, ViewGroup vg, gearViewController cw, gearDataSourceContext ds, String type, gpView viewParent) {
        	_context = c;
        	_gearJson = data;
        	_viewGroup = vg;
        	_controller = cw;
        	_dataSource = ds;
        	_gearType = type;
        	_viewParent = viewParent;
        }

        public void run() {
        	// For nested containers this call may itself post further runnables.
        	View childView = gearView.createView(_context, _gearJson, _viewGroup, _controller, _dataSource);
        	if (childView != null) {
        		// Cell children are dropped; others are added as an Android child and then
        		// registered as a gear child, and any exception from that registration, such as a
        		// failed cast to gpView, is ignored.
        		if(TextUtils.equals(_gearType, "cell")){
        			
        		}else {
        			_viewGroup.addView(childView);
        			
        			try{
        				_viewParent.addGearChildView((gpView) childView);
        			}catch(Exception ex){}
        		}
            }
        	
        	// Decremented whether or not a view was built, matching the increment made when this
        	// runnable was posted.
        	gearpackEngine.getInstance().decrementHandlePostCount();
        }
    }
    
    /**
     * Created when the class is initialized, so it is bound to the Looper of the thread that first
     * uses gearView; every queued child runs there, in post order.
     */
    static Handler _handler = new Handler();

}
