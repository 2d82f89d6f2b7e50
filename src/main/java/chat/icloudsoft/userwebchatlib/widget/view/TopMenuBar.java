/*
 * A title bar view that inflates a layout resource into itself and keeps references to the left
 * button, left text, title, right button, search button and divider found inside it. Both
 * constructors run init, and the other methods then act on those cached references. Most setters
 * and show/hide methods return the bar so calls can be chained, while showRightButton and
 * showtitle_btn_right_search return the button they reveal.
 */
package chat.icloudsoft.userwebchatlib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;

public class TopMenuBar extends RelativeLayout{
	private Context context;
	private Button leftButton;
	private Button rightButton;
	private TextView title_text_left;
	private TextView titleTextView;
	private LayoutInflater inflater;
	private LinearLayout layout_2;
	private Button title_btn_right_search;
	
	public TopMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init() ;
	}

	public TopMenuBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * <b>function:</b>初始化
	 */
	
	public void init() {
		// Clearing first means a repeated call replaces the bar rather than stacking a second
		// copy; it also drops any references given to the setters, since every field is looked up
		// again below.
		this.removeAllViews(); // 先清理所有的view
		inflater = LayoutInflater.from(context);

		// 头部菜单栏
		layout_2 = (LinearLayout) inflater.inflate(R.layout.whcd_base_view_title_bar, null);

		// The layout is inflated with no parent, so layout params declared on its root are not
		// applied, and addView gives the child this RelativeLayout's default params.
		this.addView(layout_2);
		// 左边按钮
		leftButton = (Button) layout_2.findViewById(R.id.title_btn_left);
		title_text_left = (TextView) layout_2.findViewById(R.id.title_text_left);
		// 标题
		titleTextView = (TextView) layout_2.findViewById(R.id.title_text);
		// 右边按钮
		rightButton = (Button) layout_2.findViewById(R.id.title_btn_right);
		title_btn_right_search=(Button) layout_2.findViewById(R.id.title_btn_right_search);
		title_div = layout_2.findViewById(R.id.title_div);
	}
	
	public void hiddenDiv(){
	    // GONE takes the divider out of layout as well as out of sight, and no method here makes
	    // it visible again.
	    title_div.setVisibility(GONE);
	}
	private View title_div;
	/**
	 * 
	 * @return the leftButton
	 */
	public Button getLeftButton() {
		return leftButton;
	}

	/**
	 * @param leftButton
	 *            the leftButton to set
	 */
	public TopMenuBar setLeftButton(Button leftButton) {
		// Only swaps the reference used by the get, show and hide methods: the passed button is
		// not added to the bar, and the inflated one stays on screen.
		this.leftButton = leftButton;
		return this;
	}

	public TopMenuBar hideLeftButton() {
		this.leftButton.setVisibility(View.GONE);
		return this;
	}

	public TopMenuBar showLeftButton() {
		this.leftButton.setVisibility(View.VISIBLE);
		return this;
	}

	public TopMenuBar setTitle(String title) {
		titleTextView.setText(title);
		return this;
	}

	public TextView getTitle() {
		return titleTextView;
	}

	/**
	 * 
	 * @return the rightButton
	 */
	public Button getRightButton() {
		return rightButton;
	}

	/**
	 * @param rightButton
	 *            the rightButton to set
	 */
	public TopMenuBar setRightButton(Button rightButton) {
		this.rightButton = rightButton;
		return this;
	}

	public TopMenuBar hideRightButton() {
		// INVISIBLE keeps the button's space, unlike hideLeftButton and
		// hidetitle_btn_right_search, which use GONE.
		this.rightButton.setVisibility(View.INVISIBLE);
		return this;
	}

	public Button showRightButton() {
		this.rightButton.setVisibility(View.VISIBLE);
		// Returns the button rather than the bar, so a caller can attach a click listener right
		// after revealing it.
		return this.rightButton;
	}
	
	public TextView getTitle_text_left() {
		return title_text_left;
	}

	/**
	 * Returns nothing, unlike the other setters, and like them only changes the cached reference.
	 */
	public void setTitle_text_left(TextView title_text_left) {
		this.title_text_left = title_text_left;
	}

	public TopMenuBar hideTitle_text_left() {
		this.title_text_left.setVisibility(View.GONE);
		return this;
	}
	public TopMenuBar showTitle_text_left() {
		this.title_text_left.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 
	 * @return the title_btn_right_search
	 */
	public Button gettitle_btn_right_search() {
		return title_btn_right_search;
	}

	/**
	 * @param title_btn_right_search
	 *            the title_btn_right_search to set
	 */
	public TopMenuBar settitle_btn_right_search(Button title_btn_right_search) {
		this.title_btn_right_search = title_btn_right_search;
		return this;
	}

	public TopMenuBar hidetitle_btn_right_search() {
		this.title_btn_right_search.setVisibility(View.GONE);
		return this;
	}

	public Button showtitle_btn_right_search() {
		this.title_btn_right_search.setVisibility(View.VISIBLE);
		return this.title_btn_right_search;
	}
}
