/*
 * Base class for gear views, each built from a JSON property string that the native config
 * (gpJNIInterface) evaluates. The constructor takes a number from a shared counter, registers the
 * view with its controller and captures any data source row. It then parses position, size and
 * padding into layout params. setupViewPrepare, setupView and updateContentPrepare write the
 * search filter and the current row into the global native config, and then read them back. The
 * expression evaluations in updateVisible, updateDisabled, setupCornerRadius and track therefore
 * depend on that state being set first. Corner clipping needs the bounds that onSizeChanged
 * records.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvevia.gearpack.animations.gearAnimation;
import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;
import com.ralvevia.gearpack.gearViewHelper;
import com.ralvevia.gearpack.gearpackEngine;
import com.ralvevia.gearpack.gpJNIInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class gpView extends RelativeLayout implements View.OnFocusChangeListener
{
	public static final String TAG = "gpView";

	/**
	 * Shared by every instance and created lazily by the full constructor. It numbers both
	 * _identifier strings and native views that lack an id, so the two draw from one sequence.
	 */
	private static AtomicInteger _idGenerator;

	protected String _identifier;               //!< 控件Id
	protected String _properties;               //!< 控件属性
	protected String _gearType;                 //!< 控件类别
	protected ViewGroup _parentView;      //!< 父界面	

	protected gearViewController _parentViewController;        //!< 控件所属的gearViewController	
	protected gearDataSourceContext _dataSourceContext;
	protected String _dataSource;               //!< 相关的数据源
	protected String _dataSearch;				// 数据搜索
	/**
	 * -1 marks an unbound view, and updateContentPrepare pushes the source to the native config
	 * only when this is above -1.
	 */
	protected int _dataSourceIndex;             //!< 相关的数据源行数
	protected String _dataSourcePageIndex; //!< 相关的数据源页码
	protected String _dataSourcePageSize; //!< 相关的数据源页面大小

	protected int _refID;
	protected String _gearId;
	protected String _gearTag;					//!< 控件标签
	protected String _visible; //!< 可见性

	protected float _x;
	protected float _y;
	protected float _width;
	protected float _height;

	private float _cornerRadius;
	protected float _paddingLeft;
	protected float _paddingRight;
	protected float _paddingTop;
	protected float _paddingBottom;

	protected boolean _isLoadBitmap;
	protected boolean _isDisabled; //!< 禁用
	protected boolean _isTrackGear; //!< 是否追踪
	protected boolean _isCornerradius; //!< 是否圆角修饰
	protected int _listmaxitem;  //!< list中最大的控件数量

	protected View _nativeView;
	protected gearAnimation _animation = null;
	/**
	 * Filled only through addGearChildView, and walked recursively by updateChildDataSource.
	 */
	protected List<gpView> _childArray = new ArrayList<>();

	/**
	 * Built by the constructor from the rounded width and height, and replaceable through
	 * gpSetLayoutParams.
	 */
	protected LayoutParams _gpLayoutParams;
	/**
	 * _rect holds the view bounds recorded in onSizeChanged, and _path is the rounded rectangle
	 * rebuilt from it that dispatchDraw clips children to.
	 */
	private Path _path = new Path();
	private RectF _rect = new RectF();
	
	/**
	 * Leaves identifier and properties unset and does not create the shared counter.
	 */
	public gpView(Context context) {
		super(context);
	}

	public gpView(Context context, String props, ViewGroup parentView, gearViewController parentViewController, gearDataSourceContext dataSourceContext)
	{
		super(context);

		// The first view built this way creates the counter, so identifiers run "1", "2" and so on
		// across all views.
		if (_idGenerator == null) {
			_idGenerator = new AtomicInteger(0);
		}
		_identifier = String.valueOf(_idGenerator.incrementAndGet());

		_parentView = parentView;

		// 设置controller
		if (parentViewController != null) {
			setGearViewController(parentViewController);
			// The controller receives the raw props string before any of the fields below are
			// parsed.
			parentViewController.addGearView(this, props);
		}

		// 设置数据源
		if(dataSourceContext != null)
		{
			_dataSourceContext = dataSourceContext;
			// Only a row above -1 copies source and paging and pushes source and row into the
			// native config. With row -1 the context is kept, but _dataSource stays null and the
			// index stays 0.
			if(_dataSourceContext.row > -1) {
				_dataSource = _dataSourceContext.src;
				_dataSourceIndex = _dataSourceContext.row;
				_dataSourcePageIndex = _dataSourceContext.pageIndex;
				_dataSourcePageSize = _dataSourceContext.pageSize;
				gpJNIInterface.ConfigSetDataSource(_dataSourceContext.src);
				gpJNIInterface.ConfigSetDataSourceRow(_dataSourceContext.row);
			}
		}
		else {
			// No context means an empty source and row -1, which marks the view unbound.
			_dataSource = "";
			_dataSourceIndex = -1;
		}

		// 设置控件属性值
		if (props != null) {

			_properties = props;

			try
			{
				// x, y, width, height, id, type and all four padding keys are required. A missing
				// one throws, the exception is caught below, and the layout params and clipping
				// are then never set.
				final JSONObject json = new JSONObject(_properties);
				
				_x = Float.parseFloat(json.getString("x"));
				_y = Float.parseFloat(json.getString("y"));
				_width = Float.parseFloat(json.getString("width"));
				_height = Float.parseFloat(json.getString("height"));
				_gearId = json.getString("id");
				_gearType = json.getString("type");

				_paddingLeft = Float.parseFloat(json.getJSONObject("padding").getString("left"));
				_paddingRight = Float.parseFloat(json.getJSONObject("padding").getString("right"));
				_paddingTop = Float.parseFloat(json.getJSONObject("padding").getString("top"));
				_paddingBottom = Float.parseFloat(json.getJSONObject("padding").getString("bottom"));

				//设置View的X、Y坐标位置（以左上角为基准）
				setTranslationX(_x);
				setTranslationY(_y);
				// Only the local json copy receives the evaluated tag, so _properties keeps the
				// original text.
				_gearTag = gpJNIInterface.ConfigEvalExpression(json.getString("tag")); // 计算tag中的表达式
				json.put("tag", _gearTag); // 更新tag中的表达式值
				// Rounding before the int cast matters here: a width of 99.6 becomes 100 rather
				// than being truncated to 99.
				_width = Math.round(_width);
				_height = Math.round(_height);
				_gpLayoutParams = new LayoutParams((int)_width, (int)_height);
				int left = 0;
				int top = 0;
				// Only negative offsets reach the margins. For example, x = -12.7 gives left = -12
				// because the cast truncates toward zero, and y = 30 gives top = 0. These values
				// fill the right and bottom margin slots.
				if(_x<0){
					left = (int)_x;
				}
				if(_y<0){
					top = (int)_y ;
				}
				_gpLayoutParams.setMargins(0, 0, left, top);//设置间距，即控件位置偏移量
				this.setLayoutParams(_gpLayoutParams);

				// 是否剪切子view
				String isClip = null;
				// isNull is also true for an absent key, so a missing clipping value leaves
				// children unclipped. Only the exact string "true" turns clipping on.
				if(!json.isNull("clipping")) {
					isClip = json.getString("clipping");
				}
				if(isClip != null && isClip.equals("true")){
					setClipChildren(true);
				}else{
					setClipChildren(false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 设置最大控件数量
	 */
	public void SetMaxItem(int i) {
		_listmaxitem = i;
	}

	/**
	 * 焦点事件
	 */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The path depends on the view size. setupCornerRadius may build it before the first
		// layout, so it is rebuilt here once the real size is known. The size is kept even without
		// corners, for a radius set later.
		_rect.set(0, 0, w, h);
		if(_isCornerradius) {
			rebuildPath();
		}
	}

	/**
	 * The clip is restored to the saved count so it does not leak into later drawing. The
	 * background, which View draws before dispatchDraw, is not clipped.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(_isCornerradius){
			int count = canvas.save();
			canvas.clipPath(_path);
			super.dispatchDraw(canvas);
			canvas.restoreToCount(count);
		}else{
			super.dispatchDraw(canvas);
		}
	}

	/**
	 * 更新视图前数据设置
	 */
	protected void setupViewPrepare()
	{
		// Registers syncvar tracking and then clears the localized flag that setupView reads back
		// through ConfigLastEvalWaslocalized. It then sets the native search filter from this
		// view's own datasearch or, failing that, from the parent's.
		try {
			final JSONObject jsonObj = new JSONObject(getProperties());

			String strSyncvar = "";
			if(!jsonObj.isNull("syncvar")) {
				strSyncvar = jsonObj.getString("syncvar");
			}
			if (!TextUtils.isEmpty(strSyncvar)) {
				track(strSyncvar);
			}

			gpJNIInterface.ConfigSetEvalLocalizedFlag(false);

			// 数据搜索
			if(!jsonObj.isNull("datasearch")) {
				_dataSearch = jsonObj.getString("datasearch");
				if(!TextUtils.isEmpty(_dataSearch)) {
					gpJNIInterface.ConfigSearch2(_dataSearch);
				}
			}

			// 添加continer的数据搜索功能
			if(TextUtils.isEmpty(_dataSearch) && _parentView instanceof gpView){

					if(!TextUtils.isEmpty(((gpView)_parentView).getDataSearch()))
					{
						_dataSearch = ((gpView)_parentView).getDataSearch();
						if(!TextUtils.isEmpty(_dataSearch))
							gpJNIInterface.ConfigSearch2(_dataSearch);
					}
			}
			gpJNIInterface.ConfigSearch2(_dataSearch); // none: this gear sees every row

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新数据
	 */
	protected void setupView()
	{
		// List gears are made unbound. Other gears copy row, page size and page index from the
		// native config, and take the source name only for a row above -1.
		if (gpGetType().equals("list")) {
			_dataSourceIndex = -1;
			_dataSource = "";
		}
		else {
			_dataSourceIndex = gpJNIInterface.ConfigGetCurrentDataSourceRow();
			_dataSourcePageSize = String.valueOf(gpJNIInterface.ConfigGetCurrentDataSourcePageSize());
			_dataSourcePageIndex = gpJNIInterface.ConfigGetCurrentDataSourcePageIndex();
			if(_dataSourceIndex > -1) {
				_dataSource = gpJNIInterface.ConfigGetCurrentDataSourceName();
			}
		}

		// visible
		updateVisible();

		// disabled
		updateDisabled();

		// setup animation
		setupAnimation();

		// corner radius
		setupCornerRadius();

		// When any evaluation above was localized, the gear is also tracked against the system
		// language variable.
		if (gpJNIInterface.ConfigLastEvalWaslocalized()) {
			this.track("userdata.system_language");
		}
	}

	/**
	 * A missing cornerradius key throws before the reset below, so any earlier radius stays in
	 * effect. The evaluated value is in dp and is converted to px, and an empty result turns
	 * corners off.
	 */
	public void setupCornerRadius(){
		try {
			JSONObject jsonObj = new JSONObject(getProperties());

			// corner radius
			String cornerradius = jsonObj.getString("cornerradius");
			cornerradius = gpJNIInterface.ConfigEvalExpression(cornerradius);
			_cornerRadius = 0;
			_isCornerradius = false;
			if(cornerradius!=null && !cornerradius.isEmpty())
			{
				_cornerRadius = Float.parseFloat(cornerradius);
				_cornerRadius = gearViewHelper.convertDp2Px(_cornerRadius, getContext());
				_isCornerradius = true;
				rebuildPath();
				invalidate();
			}
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A clockwise rounded rectangle over the whole recorded bounds, with equal x and y radii.
	 */
	private void rebuildPath(){
		_path.reset();
		// add round rect
		_path.addRoundRect(_rect, _cornerRadius, _cornerRadius, Path.Direction.CW);
		_path.close();
	}

	/**
	 * 重建动画设置
	 */
	public void setupAnimation()
	{
		// Built at most once, so later calls, even after the properties change, leave the existing
		// animation as it is. A missing animation key is caught and leaves _animation null.
		if(_animation == null){
			try {
				JSONObject jsonObj = new JSONObject(getProperties());
				String animation = jsonObj.getString("animation");
				if(!TextUtils.isEmpty(animation)){
					// Image gears whose type is row never get an animation.
					if(!(this instanceof gpImage && _gearType.equals("row"))){
						JSONObject animationObj = new JSONObject(animation);

						Iterator<?> animationkeys = animationObj.keys();
						while(animationkeys.hasNext()){
							// Each value is itself a JSON string holding a "parameters" JSON
							// string. A tag inside the parameters is replaced by its evaluated
							// variable and serialized back up into animationObj before setup.
							String animationkey = (String)animationkeys.next();
							String animationvalue = animationObj.getString(animationkey);
							JSONObject tempobject = null;
							if (!animationvalue.isEmpty())
								tempobject = new JSONObject(animationvalue);

							if(tempobject != null){
								// A missing parameters key throws, which aborts the whole setup
								// and leaves _animation null.
								String parameterstr = tempobject.getString("parameters");
								JSONObject parameterObj = null;
								if (!parameterstr.isEmpty())
									parameterObj = new JSONObject(parameterstr);

								if(parameterObj != null){
									String animationTag = "";
									if(!parameterObj.isNull("tag")){
										animationTag = parameterObj.getString("tag");
									}
									if(!animationTag.isEmpty()){
										String strTag = gpJNIInterface.ConfigEvalVariable(animationTag); // 计算Tag中的表达式
										parameterObj.put("tag", strTag); // 更新tag中的表达式值
										tempobject.put("parameters",parameterObj.toString());
										animationObj.put(animationkey,tempobject.toString());
									}
								}
							}
						}
						_animation = new gearAnimation();
						_animation.setup(this, animationObj.toString());
					}
				}
			}catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 控件内容更新一开始的设置
	 */
	public void updateContentPrepare()
	{
		// Only a bound view, with a non-empty source and a row above -1, pushes source, row and
		// paging into the native config and re-tracks its syncvar. An unbound view drops its
		// context, so later evaluations use the single-argument evaluators. The search filter is
		// set in both cases.
		if(!TextUtils.isEmpty(getDataSource()) && getDataSourceIndex() > -1) {
			gpJNIInterface.ConfigSetDataSource(getDataSource());
			gpJNIInterface.ConfigSetDataSourceRow(getDataSourceIndex());
			gpJNIInterface.ConfigSetDataSourcePageIndex(getDataSourcePageIndex());
			gpJNIInterface.ConfigSetDataSourcePageSize(getDataSourcePageSizes());

			if(_dataSourceContext != null) {

				// Writes into the context object passed at construction, so every holder of that
				// reference sees these values.
				_dataSourceContext.src = getDataSource();
				_dataSourceContext.row = getDataSourceIndex();
				_dataSourceContext.pageIndex = getDataSourcePageIndex();
				_dataSourceContext.pageSize = getDataSourcePageSizes();
			}

			try {
				final JSONObject jsonObj = new JSONObject(getProperties());

				String strSyncvar = "";
				if (!jsonObj.isNull("syncvar")) {
					strSyncvar = jsonObj.getString("syncvar");
				}

				if (!TextUtils.isEmpty(strSyncvar)) {
					track(strSyncvar);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			_dataSourceContext = null;
		}

		// 数据搜索
		gpJNIInterface.ConfigSearch2(_dataSearch);
	}

	/**
	 *  控件内容更新
	 */
	public void updateContent() {
		// corner radius
		setupCornerRadius();
	}

	/**
	 * 控件隐藏/显示更新
	 */
	protected void updateVisible()
	{
		try{
			JSONObject jsonObj = new JSONObject(getProperties());

			// visible
			String visible = jsonObj.getString("visible");
			// Evaluated against the context row when there is one. Only the exact result "false"
			// hides the view, and INVISIBLE keeps its layout space. Any other result, including
			// null, shows it.
			_visible = "";
			if(getDataSourceContext() != null) {
				_visible = gpJNIInterface.ConfigEvalExpression2(visible, getDataSourceContext().src, getDataSourceContext().row, getDataSourceContext().pageIndex, getDataSourceContext().pageSize); // 计算visible中的表达式
			}
			else {
				_visible = gpJNIInterface.ConfigEvalExpression(visible); // 计算visible中的表达式
			}
			if (TextUtils.equals(_visible, "false"))
				setVisibility(View.INVISIBLE);
			else
				setVisibility(View.VISIBLE);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 控件禁用状态更新
	 */
	protected void updateDisabled()
	{   
		try
		{
			JSONObject jsonObj = new JSONObject(getProperties());

			// disabled
			String disabled = jsonObj.getString("disabled");
			// Only the exact result "true" disables the view. The flag is just stored for
			// IsDisabled, and nothing here changes touch handling.
			String disabledTag = "";
			if(getDataSourceContext() != null) {
				disabledTag = gpJNIInterface.ConfigEvalExpression2(disabled, getDataSourceContext().src  , getDataSourceContext().row, getDataSourceContext().pageIndex, getDataSourceContext().pageSize); // 计算disabled中的表达式
			}
			else {
				disabledTag = gpJNIInterface.ConfigEvalExpression(disabled); // 计算disabled中的表达式
			}
			if (TextUtils.equals(disabledTag, "true"))
				_isDisabled = true;
			else
				_isDisabled = false;
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setTouchListener()
	{
		// Returning true consumes every touch on this view before its onTouchEvent runs.
		this.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    return true;
		    }
		 }); 
	}
	
	/**
	 * 设置nativeView
	 */
	protected void setNativeView(View nativeView)
	{
		// A view that already has an id keeps it. Otherwise it takes the next number from the
		// shared counter, so it cannot repeat another number that counter handed out.
		if(nativeView.getId()== View.NO_ID) {
			nativeView.setId(_idGenerator.incrementAndGet());
		}
		_nativeView = nativeView;
		// onFocusChange here does nothing, so focus handling rests with subclasses.
		_nativeView.setOnFocusChangeListener(this);
		
	}

	/**
	 * @brief 返回从nativeView转换出来的父View	
	 */
	protected View getParentViewFromNativeView() {
		// Null when there is no native view or when its parent is not a View, for example when it
		// is detached.
		return (_nativeView == null) ? null : (_nativeView.getParent() instanceof View) ? (View)_nativeView.getParent() : null;
	}
	
	/**
	 * @brief 返回NativeView	
	 */
	public View getNativeView()
	{
		return _nativeView;
	}
	
	/**
	 * @brief 返回父View	
	 */
	protected ViewGroup getParentView()
	{
		return _parentView;
	}

	/**
	 * @brief 返回控件的布局参数	
	 */
	public LayoutParams gpGetLayoutParams()
	{
		return _gpLayoutParams;
	}

	protected void gpSetLayoutParams(LayoutParams layoutParams)
	{
		_gpLayoutParams = layoutParams;
	}

	/**
	 * @brief 返回控件的属性值	
	 */
	public String getProperties()
	{
		return _properties;
	}

	/**
	 * @brief 返回控件的X坐标值	
	 */
	public float gpGetX()
	{
		return _x;
	}

	/**
	 * @brief 返回控件的Y坐标值	
	 */
	public float gpGetY()
	{
		return _y;
	}

	/**
	 * @brief 返回控件的宽度	
	 */
	public float gpGetWidth()
	{
		return _width;
	}

	/**
	 * @brief 返回控件的高度	
	 */
	public float gpGetHeight()
	{
		return _height;
	}

	/**
	 * @brief 返回控件的id	
	 */
	public String gpGetId()
	{
		return _gearId;
	}
	
	/**
	 * @brief 返回控件的类别	
	 */
	protected String gpGetType()
	{
		return _gearType;
	}
	
	protected int getDataSourceIndex()
	{
		return _dataSourceIndex;
	}
	
	protected String getDataSource()
	{
		return _dataSource;
	}

	protected String getDataSourcePageIndex()
	{
		return _dataSourcePageIndex;
	}

	protected String getDataSourcePageSizes()
	{
		return _dataSourcePageSize;
	}

	protected gearDataSourceContext getDataSourceContext() {
		return _dataSourceContext;
	}

	protected String getDataSearch() {
		return _dataSearch;
	}

	/**
	 * @brief 设置是否要加载图片	
	 */
	public void setIsLoadBitmap(boolean isLoadBitmap) {
		_isLoadBitmap = isLoadBitmap;
	}
	
	/**
	 * @brief 返回是否要加载图片	
	 */
	protected boolean isLoadBitmap() {
		return _isLoadBitmap;
	}
	
	/*
	 * @brief 重设Identifier
	 */
	public void setIdentifier (String id)
	{
		_identifier = id;
	}
	
	/*
	 * @brief 获得Identifier
	 */
	public String getIdentifier()
	{
		return _identifier;
	}

	/**
	 * @brief 重设gearViewController	
	 */
	public void setGearViewController(gearViewController parent) {
		_parentViewController = parent;
	}

	/**
	 * @brief 返回gearViewController	
	 */
	public gearViewController getGearViewController() {
		return _parentViewController;
	}
	
	/**
	 * @brief 设置Track变量
	 */
	public void track(String metadata)
	{
		String tags = "";
		if(getDataSourceContext() != null) {
			tags = gpJNIInterface.ConfigGetVariableName2(metadata, this.getDataSourceContext().src, getDataSourceContext().row, getDataSourceContext().pageIndex, getDataSourceContext().pageSize);
		}
		else {
			tags = gpJNIInterface.ConfigGetVariableName(metadata);
		}

		// The native call returns comma-separated variable names, and each one except
		// "NOT_VARIABLE" is registered with the engine. For example, "a,NOT_VARIABLE,b" tracks a
		// and b. split always yields at least one element, so the length check always passes.
		String[] strList = tags.split(",");
		if(strList.length>0){
			for(String str: strList){
				if(!TextUtils.equals(str, "NOT_VARIABLE")) {
					gearpackEngine.getInstance().trackGear(this, str);
				}
			}
		}
	}
	

	public void setIsTrackGear(boolean isTrackGear) {
		_isTrackGear = isTrackGear;        
	}
	
	public boolean IsTrackGear() {
		return _isTrackGear;        
	}
	
	public boolean IsAnimationGear() {
		try {
			// Re-parses the properties on every call. A missing animation key is logged and counts
			// as false.
			JSONObject jsonObj = new JSONObject(getProperties());
			String animation = jsonObj.getString("animation");
			if(!TextUtils.isEmpty(animation)) {
				return true;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;		
	}

	public boolean IsDisabled() {
		return _isDisabled;
	}    
	
	/**
	 * @brief 设置引用ID	
	 */
	public void setRefID(int refID)
	{
		_refID = refID;
	}
	
	public int getRefID()
	{
		return _refID;
	}

	public gearAnimation getGearAnimation() {
		return _animation;
	}

	public String getVisible() {
		return _visible;
	}

	public void addGearChildView(gpView childView) {
		if(childView != null)
			_childArray.add(childView);
	}

	public void updateChildDataSource(String dataSource) {
		// A view whose _dataSource is null keeps it null, but it still passes the new source down
		// to all its children.
		if(_dataSource != null) {
			_dataSource = dataSource;
		}

		for(gpView child: _childArray) {
			child.updateChildDataSource(dataSource);
		}
	}

	/**
	 * 判断是否为整数
	 */
	public boolean isIntNumber(String str){
		boolean flag = false;
		try {
			// Accepts an optional sign and digits within int range. "12" gives true, while "1.5",
			// null and "3000000000" (an overflow) all throw and give false.
			Integer.parseInt(str);
			flag = true;
		} catch(NumberFormatException nfe){
			return flag;
		}
		return flag;
	}

	/**
	 * 判断是否为小数
	 */
	public boolean isFloatNumber(String str){
		boolean flag = false;
		try {
			// Accepts forms such as "1.5", "-2" and "1e3". Text that is not a number throws
			// NumberFormatException and gives false.
			Float.parseFloat(str);
			flag = true;
		} catch(NumberFormatException nfe){
			return flag;
		}
		return flag;
	}

	/**
	 * 判断是否是颜色数值
	 */
	public boolean isParseColor(String str){
		boolean flag = false;
		try {
			// Accepts #RRGGBB, #AARRGGBB and named colors such as "red". Anything else throws
			// IllegalArgumentException and gives false.
			Color.parseColor(str);
			flag = true;
		} catch(IllegalArgumentException iae){
			return flag;
		}
		return flag;
	}
}
