/*
 * Draws the left-hand marker of one tree row: a toggle image with a vertical line above and below
 * it. A caller runs render for each row with the node's depth and state. render stores hasChildren
 * and isExpanded in fields, sizes the two lines from the depth and picks the toggle color
 * resource. applyTheme later reuses those stored fields, so a theme switch redraws the same state.
 * init must run before the other methods, since they all use the three child views it looks up.
 */
package com.zensazo.android.common.ui.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zensazo.android.common.app.util.DimenUtils;
import com.zensazo.android.common.layout.YtkRelativeLayout;
import com.zensazo.android.common.ui.R;

public class TreeLevelIndicator extends YtkRelativeLayout{
	
	protected ImageView imageToggle;
	protected View lineTop;
	protected View lineBtm;
	protected boolean hasChildren = false;  //當前本節點是否有子節點
	protected boolean isExpanded = false;  //當前本節點是否展開
	
	public TreeLevelIndicator(Context context) { super(context); }
	public TreeLevelIndicator(Context context, AttributeSet attrs) { super(context, attrs); }
	public TreeLevelIndicator(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }
	
	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs){
		inflater.inflate(R.layout.ytkui_view_tree_indicator, this);
		imageToggle = findViewById(R.id.image_toggle);
		lineTop = findViewById(R.id.line_top);
		lineBtm = findViewById(R.id.line_bottom);
	}
	
	/*
	 *  @params 
	 *  level 该节点在树中的深度  -- level 决定TreeIndicator的Drawable
	 *  hasChildren 该节点是否有子节点
	 *  isExpanded 该节点是否已展开  
	 *  showTopLine 是否显示顶部竖线
	 *  showBtmLine 是否显示底部竖线  
	 */
	public void render(int level, boolean hasChildren, boolean isExpanded, 
			boolean showTopLine, boolean showBtmLine){
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
		
		// INVISIBLE rather than GONE keeps each line's space, so the toggle stays in the same
		// place whether or not a line is drawn.
		lineTop.setVisibility(showTopLine ? View.VISIBLE : View.INVISIBLE);
		lineBtm.setVisibility(showBtmLine ? View.VISIBLE : View.INVISIBLE);
		
		imageToggle.setImageLevel(level);
		RelativeLayout.LayoutParams topLineParams = (RelativeLayout.LayoutParams) lineTop.getLayoutParams();
		topLineParams.height = topLineHeight(level);
		lineTop.setLayoutParams(topLineParams);
		
		RelativeLayout.LayoutParams btmLineParams = (RelativeLayout.LayoutParams) lineBtm.getLayoutParams();
		btmLineParams.topMargin = btmLineMarginTop(level);
		lineBtm.setLayoutParams(btmLineParams);
		
		getThemePlugin().setImageRes(imageToggle, getToggleRes(hasChildren, isExpanded));
	}
	
	/**
	 * Depth 0 gives 17dp and depth 1 gives 20dp. Any other depth, negative ones included, falls
	 * through to 22dp, which is converted to pixels for the line height.
	 */
	protected int topLineHeight(int level){
		if(level == 0){
			return DimenUtils.dpToPx(17.0F);
		} else if(level == 1){
			return DimenUtils.dpToPx(20.0F);
		} else{
			return DimenUtils.dpToPx(22.0F);
		}
	}
	
	/**
	 * The bottom line is offset by 38dp at depth 0, 37dp at depth 1 and 35dp otherwise, so it
	 * moves up as the top line grows (17, 20, 22dp).
	 */
	protected int btmLineMarginTop(int level){
		if(level == 0){
			return DimenUtils.dpToPx(38.0F);
		} else if(level == 1){
			return DimenUtils.dpToPx(37.0F);
		} else{
			return DimenUtils.dpToPx(35.0F);
		}
	}
	
	/**
	 * Leaves get the none color whatever isExpanded says; only nodes with children choose between
	 * the expand and fold colors.
	 */
	protected int getToggleRes(boolean hasChildren, boolean isExpanded){
		int res = hasChildren ? (isExpanded ? R.color.ytkui_tree_indicator_expand : 
			R.color.ytkui_tree_indicator_fold) : R.color.ytkui_tree_indicator_none;
		
		return res;
	}
	
	@Override
	public void applyTheme(){
		super.applyTheme();
		getThemePlugin().setViewBackgroundColor(lineTop, R.color.ytkui_tree_indicator_line);
		getThemePlugin().setViewBackgroundColor(lineBtm, R.color.ytkui_tree_indicator_line);
		
		getThemePlugin().setImageRes(imageToggle, getToggleRes(hasChildren, isExpanded));
	}
}
