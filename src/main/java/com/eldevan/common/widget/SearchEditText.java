/*
 * Compound search field. It inflates a layout holding a background container, a left label, an
 * EditText and a clear icon, then wires them so the icon shows only while the field has text, and
 * tapping it empties the field. Text-change callbacks go to at most one OnTextChangedListener. The
 * setters reach into the child views, so they work only after the constructor has run initView.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

public class SearchEditText extends RelativeLayout {
	/**
	 * Single listener slot. Setting a new listener replaces the old one, and setting null stops
	 * forwarding.
	 */
	private OnTextChangedListener afterTextChangedListener;

	/** 底层布局 */
	private RelativeLayout mSearchLayout;
	/** 底层布局上的TextView */
	private TextView mSearchBack;
	/** 搜索输入框 */
	private EditText mSearchEdit;
	/** 清除按钮 */
	private ImageView mSearchCancel;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into `this` attaches the layout as children, which initView then finds by id.
		layoutInflater.inflate(R.layout.search_edit_text, this);
		initView();
	}

	private void initView() {

		mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
		mSearchBack = (TextView) findViewById(R.id.edit_search_image);
		mSearchEdit = (EditText) findViewById(R.id.edit_search);
		mSearchCancel = (ImageView) findViewById(R.id.edit_cancel_image);

		// The clear icon's size comes from HeightManager, replacing whatever the XML layout gave
		// it.
		mSearchCancel.setLayoutParams(HeightManager.getInstance(getContext())
				.getLeleCancelIconParams());
		// 输入框文本改变的监听
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field's current content. When the field is empty, the icon becomes
				// GONE so it takes no space.
				if (mSearchEdit.getText().toString().length() == 0) {
					mSearchCancel.setVisibility(View.GONE);
				} else {
					mSearchCancel.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Only the old text is forwarded; start, count and after are dropped.
				if (afterTextChangedListener != null) {
					afterTextChangedListener.beforeTextChanged(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (afterTextChangedListener != null) {
					afterTextChangedListener.afterTextChanged(s);
				}
			}

		});

		mSearchCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the field runs the watcher above, which hides the clear icon again.
				mSearchEdit.setText("");
			}
		});
	}

	/**
	 * 设置布局的高度
	 * 
	 * @param searchHeiht
	 *            外层RelativeLayout高度
	 * @param isCreateText
	 *            true:圆形背景内包含文字 false:圆形背景内不包含文字
	 */
	public void setSearchEditTextHeiht(int searchHeiht, boolean isCreateText) {
		// The label is sized at 73 percent of the given height. For example, 60 px gives (int)
		// 43.8 = 43 px. Without text, the label becomes a transparent square of that size. With
		// text, only its height is set and its width stays as laid out.
		int searchWidth = (int) (searchHeiht * 0.73);
		mSearchLayout.getLayoutParams().height = searchHeiht;
		RelativeLayout.LayoutParams lay = ((RelativeLayout.LayoutParams) mSearchBack
				.getLayoutParams());
		lay.height = searchWidth;
		if (isCreateText == false) {
			lay.width = searchWidth;
			mSearchBack.setBackgroundResource(android.R.color.transparent);
		}

	}

	public void setOnAfterTextChangedListener(OnTextChangedListener l) {
		afterTextChangedListener = l;
	}

	/**
	 * Key events go to the inner EditText. This replaces View.setOnKeyListener, so the container
	 * itself gets no key listener.
	 */
	public void setOnKeyListener(OnKeyListener l) {
		mSearchEdit.setOnKeyListener(l);
	}

	public interface OnTextChangedListener {
		public void beforeTextChanged(CharSequence s);

		public void afterTextChanged(Editable s);
	}

	public void setLeftText(String str) {
		mSearchBack.setText(str);
	}

	public void setLeftText(int strID) {
		mSearchBack.setText(strID);
	}

	/**
	 * 设置控件的字体大小
	 * 
	 * @param fontSize
	 */
	public void setLeftTextSize(int fontSize) {
		// The size is in raw pixels, not sp.
		mSearchBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}

	/**
	 * 设置控件左侧文本的颜色
	 * 
	 * @param colorID
	 */
	public void setLeftTextColor(int colorID) {
		// Takes a colour value such as 0xffffffff, because TextView.setTextColor(int) expects a
		// colour, not a resource id.
		mSearchBack.setTextColor(colorID);
	}

	public void setLeftBackground(int drwaableID) {
		mSearchBack.setBackgroundResource(drwaableID);
	}

	public void setLeftBackgroundVisibility(int value) {
		mSearchBack.setVisibility(value);
	}

	public void setSearchLayoutBackground(int drwaableID) {
		mSearchLayout.setBackgroundResource(drwaableID);
	}

	public void setRightBackground(int drwaableID) {
		mSearchCancel.setBackgroundResource(drwaableID);
	}

	public void setRightVisibility(int value) {
		mSearchCancel.setVisibility(value);
	}

	public void setEditText(int strID) {
		mSearchEdit.setText(strID);
	}

	public void setEditText(String str) {
		mSearchEdit.setText(str);
		// Moves the cursor to the end of the new text; null text puts it at 0.
		mSearchEdit.setSelection(str != null ? str.length() : 0);
	}

	/** 获取edittext的值 */
	public String getEditText() {
		// Returns the empty string only when initView has not assigned the field.
		if (mSearchEdit != null)
			return mSearchEdit.getText().toString();
		else
			return "";
	}

	public void setEditTextColor(int colorID) {
		mSearchEdit.setTextColor(colorID);
	}

	public void setEditTextSize(int fontSizeID) {
		// Applies the same pixel size to both the input text and the left label.
		mSearchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeID);
		mSearchBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeID);
	}

	public void setEditEnableed(boolean enable) {
		mSearchEdit.setEnabled(enable);
	}

	public void setTransformationMethod(TransformationMethod method) {
		mSearchEdit.setTransformationMethod(method);
	}

	/**
	 * 设置输入类型
	 * 
	 * @param type
	 *            {@link android.view.inputmethod.EditorInfo#inputType}
	 */
	public void setEditInputType(int type) {
		mSearchEdit.setInputType(type);
	}

	/** 得到焦点 */
	public void getFocus() {
		if (mSearchEdit != null) {
			// Focus is requested first so the soft keyboard has a focused view to attach to.
			mSearchEdit.requestFocus();
			// 获取系统服务
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 显示输入法
			imm.showSoftInput(mSearchEdit, 0);
		}
	}

	/** 失去焦点 */
	public void removeFocus() {
		if (mSearchEdit != null) {
			// Besides hiding the keyboard, this empties the field, which runs the watcher and the
			// forwarded callbacks.
			mSearchEdit.setText(null);
			// 获取系统服务
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏输入法
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
		}
	}

	public void setHint(int id) {
		if (mSearchEdit != null) {
			mSearchEdit.setHint(id);
		}
	}

	public void setHint(String hint) {
		if (mSearchEdit != null) {
			mSearchEdit.setHint(hint);
		}
	}

}
