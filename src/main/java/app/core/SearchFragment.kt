/*
 * Runs a D-pad driven search screen in which a query arrives from the text field's IME action,
 * from a speech recognizer chosen through a language picker, or from a phone that scans the QR
 * code. All three routes end in performSearch, which trims the query, debounces it and passes it
 * to the view model. observeData then swaps between the six-column result grid and the empty group
 * and moves focus. focusedView records where focus should return when the host hands focus back.
 * lastVoiceClickTime and voiceBlockedUntil gate repeated voice launches, and key events are routed
 * by hand between the field, the voice icon, the grid, the explore button and the parent host.
 */
package app.core

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.dianshijia.tvrecyclerview.widget.TvGridKeys
import com.zensatro.livestream.iptv.base.R as BaseR
import com.zensatro.livestream.iptv.common.loading.PagLoadingView
import com.zensatro.livestream.iptv.search.R
import com.zensatro.livestream.iptv.search.databinding.FragmentSearchNewBinding

class SearchFragment() : AbstractSizedBase(R.layout.fragment_search_new) {

	/**
	 * The binding is built from requireView(), so mBinding may only be touched while the fragment
	 * has a view; resetSearch checks view for that reason.
	 */
	private val mBinding: FragmentSearchNewBinding by viewBinding({ fragment: Fragment -> FragmentSearchNewBinding.bind(fragment.requireView()) }, ViewBindingUtils.emptyCallback())

	private val searchViewModel: SearchViewModel by viewModels()

	override fun getViewModel(): SearchViewModel = searchViewModel

	override fun getPageName(): String = "search"

	private var adapter: ItemAdapter? = null
	/**
	 * Target for onFocusComing on any direction but up; it is updated whenever focus is moved to
	 * the grid, the field or the explore button.
	 */
	private var focusedView: View? = null
	private var lastVoiceClickTime: Long = 0L
	/**
	 * For 2000 ms after the recognizer returns, clicks and center/enter on the voice icon are
	 * ignored.
	 */
	private var voiceBlockedUntil: Long = 0L
	/**
	 * With lastSearchTime, the same trimmed query repeated within SEARCH_DEBOUNCE_MS is dropped.
	 */
	private var lastSearchText: String = ""
	private var lastSearchTime: Long = 0L
	/**
	 * Last chosen recognizer language; it preselects the picker and matches the first option by
	 * default.
	 */
	private var languageTag: String = "zh-CN"

	/**
	 * The block window is set on every return, including cancelled or empty results; text is
	 * applied only while the fragment is still added.
	 */
	private val voiceLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
		val now = SystemClock.elapsedRealtime()
		voiceBlockedUntil = now + 2000L
		lastVoiceClickTime = now
		val ready = VoiceResultParser.parse(result.data)
		if (ready.isNotBlank() && isAdded) {
			setSearchText(ready)
		}
	}

	/**
	 * Granted leads to the picker; denied skips it and launches the recognizer with the stored
	 * languageTag.
	 */
	private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(PermissionRequestContract()) { granted ->
		if (granted) {
			showLanguagePicker()
		} else {
			startVoiceSearch()
		}
	}

	override fun initView(view: View) {
		setupGrid()
		setupEmpty()
		setupVoice()
		setupSearchInput()
		setupExploreButton()
	}

	/**
	 * The field is made focusable again because performSearch turns it off. A null bean or empty
	 * data clears the adapter and shows the empty state.
	 */
	override fun observeData() {
		searchViewModel.results.observe(this) { bean ->
			mBinding.searchEdit.isFocusable = true
			if (bean != null && bean.data?.isNotEmpty() == true) {
				updateEmptyState(empty = false)
				resetGridPosition()
				adapter?.setItems(bean.data)
			} else {
				adapter?.clear()
				updateEmptyState(empty = true)
			}
		}
	}

	override fun onResume() {
		super.onResume()
		loadMobileQrCode()
	}

	/**
	 * Stops the QR server that loadMobileQrCode starts on each resume.
	 */
	override fun onDestroyView() {
		SearchQrCodeProvider.stopServer()
		super.onDestroyView()
	}

	override fun getLoadingView(): PagLoadingView = mBinding.loadView

	/**
	 * Up always targets the search field while the fragment is visible. Other directions restore
	 * focusedView, returning false if none was recorded.
	 */
	override fun onFocusComing(direction: Int): Boolean {
		if (direction == View.FOCUS_UP) {
			if (!isVisible) return false
			focusSearchEdit()
			return true
		}
		return focusedView?.run { requestFocus(); true } ?: false
	}

	/**
	 * Order matters: the special-model key wins first, then the voice icon's keys (key-down only),
	 * then the field's keys, which are checked for any action; everything else goes to super.
	 */
	override fun onHandleKeyEvent(e: KeyEvent): Boolean {
		if (!isVisible) return false
		if (e.action == KeyEvent.ACTION_DOWN && DeviceModelCompat.isSpecialModel(e.keyCode)) {
			startVoiceInput()
			return true
		}

		if (mBinding.ivVoiceSearch.hasFocus() && e.action == KeyEvent.ACTION_DOWN) {
			when (e.keyCode) {
				KeyEvent.KEYCODE_DPAD_LEFT -> {
					mBinding.searchEdit.requestFocus()
					return true
				}

				KeyEvent.KEYCODE_DPAD_UP -> {
					(parentFragment as? SearchPageHost)?.onNavigateUp()
					return true
				}

				KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
					if (isVoiceBlocked()) return true
					startVoiceInput()
					return true
				}

				KeyEvent.KEYCODE_DPAD_DOWN -> {
					moveFocusDown()
					return true
				}
			}
		}

		if (mBinding.searchEdit.hasFocus()) {
			when (e.keyCode) {
				KeyEvent.KEYCODE_DPAD_RIGHT -> {
					val isVoiceVisible = mBinding.ivVoiceSearch.isVisible
					if (isVoiceVisible) {
						val text = mBinding.searchEdit.text.toString()
						// Example: with "abc" and selectionEnd 3, right moves to the voice icon;
						// with selectionEnd 1, the field moves its cursor.
						val cursorAtEnd = text.isEmpty() || mBinding.searchEdit.selectionEnd == text.length
						if (cursorAtEnd) {
							mBinding.ivVoiceSearch.requestFocus()
							return true
						}
					}
					return mBinding.searchEdit.dispatchKeyEvent(e)
				}

				KeyEvent.KEYCODE_DPAD_LEFT -> {
					val text = mBinding.searchEdit.text.toString()
					// Left on an empty field or with the cursor at 0 is consumed, so focus stays
					// in the field.
					if (text.isEmpty()) return true
					if (mBinding.searchEdit.selectionStart == 0) return true
					return mBinding.searchEdit.dispatchKeyEvent(e)
				}

				KeyEvent.KEYCODE_DPAD_DOWN -> {
					moveFocusDown()
					return true
				}

				KeyEvent.KEYCODE_DPAD_UP -> {
					(parentFragment as? SearchPageHost)?.onNavigateUp()
					return true
				}

				// Only on model M321 is enter/center consumed to refocus the field and force the
				// keyboard; other models fall through to super.
				KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> if (Build.MODEL == DEVICE_MODEL_M321) {
					mBinding.searchEdit.clearFocus()
					mBinding.searchEdit.requestFocus()
					mBinding.searchEdit.isFocusableInTouchMode = true
					KeyboardUtils.forceShow(context, mBinding.searchEdit)
					return true
				}
			}
		}

		return super.onHandleKeyEvent(e)
	}

	private fun setupGrid() {
		mBinding.gridSearchContent.apply {
			// Six columns is what makes updateSearchBarVisibility treat positions 0–5 as the first
			// row.
			setNumColumns(6)
			setHorizontalSpacing(ScreenScaler.getInstance().scaleWidth(40))
			setVerticalSpacing(ScreenScaler.getInstance().scaleHeight(40))
		}

		adapter = ItemAdapter(SearchResultPresenter(viewLifecycleOwner))
		mBinding.gridSearchContent.adapter = BridgeAdapter(adapter!!)

		// Hides the search bar and QR block once the selection leaves the first row.
		mBinding.gridSearchContent.addOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
			override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
				super.onChildViewHolderSelected(parent, child, position, subposition)
				focusedView = mBinding.gridSearchContent
				updateSearchBarVisibility(position)
			}
		})
		// Up past the top row returns to the field and left leaves the page, remembering the grid;
		// other directions are left unhandled.
		mBinding.gridSearchContent.setOverstepBorderListener { view, _, direction ->
			var handled = false
			if (direction == TvGridKeys.UP) {
				updateSearchBarVisibility(0)
				focusSearchEdit()
				focusedView = mBinding.searchEdit
				handled = true
			}
			if (direction == TvGridKeys.LEFT) {
				onFocusLeave()
				focusedView = view
				handled = true
			}
			handled
		}
		// Back leaves the page when the bar is already showing; otherwise it scrolls to the top,
		// restores the bar and focuses the field.
		mBinding.gridSearchContent.setOnBackListener {
			if (!isVisible || mBinding.searchEdit.isVisible) {
				onFocusLeave()
			} else {
				updateSearchBarVisibility(0)
				mBinding.gridSearchContent.scrollToPosition(0)
				focusSearchEdit()
			}
		}
	}

	private fun setupVoice() {
		mBinding.ivVoiceSearch.setOnClickListener {
			if (!isVoiceBlocked()) {
				startVoiceInput()
			}
		}
		mBinding.searchEdit.nextFocusRightId = R.id.iv_voice_search
		mBinding.ivVoiceSearch.nextFocusLeftId = R.id.search_edit
	}

	private fun setupSearchInput() {
		// Losing focus hides the keyboard, and the search icon switches between white and gray.
		mBinding.searchEdit.setOnFocusChangeListener { _, hasFocus ->
			if (!hasFocus) {
				SoftInputUtils.hide(context, mBinding.searchEdit)
			}
			mBinding.ivSearch.setImageResource(if (hasFocus) R.drawable.ic_search_white else R.drawable.ic_search_gray)
		}
		// Only search and done actions are consumed; an empty field consumes them without
		// searching.
		mBinding.searchEdit.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
				val text = mBinding.searchEdit.text.toString()
				if (text.isEmpty()) return@setOnEditorActionListener true
				performSearch(text)
				return@setOnEditorActionListener true
			}
			false
		}
	}

	private fun setupExploreButton() {
		mBinding.btnGoExplore.setOnClickListener { (parentFragment as? SearchPageHost)?.onFragmentViewClick(0) }
		// Left leaves the page and up returns to the field; other keys keep default handling.
		mBinding.btnGoExplore.setOnKeyListener { _, keyCode, event ->
			if (event.action == KeyEvent.ACTION_DOWN) {
				when (keyCode) {
					KeyEvent.KEYCODE_DPAD_LEFT -> {
						onFocusLeave()
						focusedView = mBinding.btnGoExplore
						return@setOnKeyListener true
					}

					KeyEvent.KEYCODE_DPAD_UP -> {
						focusSearchEdit()
						focusedView = mBinding.searchEdit
						return@setOnKeyListener true
					}
				}
			}
			false
		}
	}

	/**
	 * Gates are: fragment added, outside the block window, and 900 ms since the last launch.
	 * Example: launches at 1000 and 1500 ms drop the second, since 500 < 900. Before M no runtime
	 * permission is requested.
	 */
	private fun startVoiceInput() {
		if (!isAdded || isVoiceBlocked()) return

		val now = SystemClock.elapsedRealtime()
		if (now - lastVoiceClickTime < 900L) return
		lastVoiceClickTime = now

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			val permission = android.Manifest.permission.RECORD_AUDIO
			val granted = ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
			if (!granted) {
				permissionLauncher.launch(permission)
				return
			}
		}

		showLanguagePicker()
	}

	/**
	 * Preselects the option matching languageTag, falling back to index 0; a pick stores its tag
	 * and starts the recognizer.
	 */
	private fun showLanguagePicker() {
		if (!isAdded) return

		val options = buildLanguageOptions()
		val current = options.indexOfFirst { it.languageTag == languageTag }.takeIf { it >= 0 } ?: 0
		options.forEach { it.setChecked(false) }
		options[current].setChecked(true)
		val dialog = ChannelListDialog.create()
		dialog.setListener { item ->
			val option = item as VoiceSearchLanguageOption
			languageTag = option.languageTag
			startVoiceSearch(option.languageTag)
		}
		dialog.show(childFragmentManager, options, current)
		dialog.requestGridFocus()
	}

	private fun buildLanguageOptions(): List<VoiceSearchLanguageOption> {
		val mandarin = getString(BaseR.string.search_voice_lang_mandarin)
		val cantonese = getString(BaseR.string.search_voice_lang_cantonese_yue)
		return listOf(VoiceSearchLanguageOption("zh-CN", mandarin, 0), VoiceSearchLanguageOption("yue-Hant-HK", cantonese, 2)
		)
	}

	/**
	 * Resolving the intent first shows a toast instead of launching when no recognizer exists;
	 * ActivityNotFoundException from the launch is handled the same way.
	 */
	private fun startVoiceSearch(languageTag: String = this.languageTag) {
		if (!isAdded) return

		val context = requireContext()
		val prompt = getString(BaseR.string.search_leanback_voice_prompt)
		val intent = VoiceSearchIntents.create(context, prompt, languageTag)

		// API 33 and above use the ResolveInfoFlags overload; older versions use the int-flag
		// overload.
		val resolved =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				context.packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))
			else
				@Suppress("DEPRECATION") context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)

		if (resolved == null) {
			ToastUtils.show(getString(R.string.search_voice_not_available))
			return
		}
		try {
			voiceLauncher.launch(intent)
		} catch (e: ActivityNotFoundException) {
			Logger.d(TAG, "startVoiceSearchViaIntent: $e")
			ToastUtils.show(getString(R.string.search_voice_not_available))
		}
	}

	private fun isVoiceBlocked(): Boolean {
		return SystemClock.elapsedRealtime() < voiceBlockedUntil
	}

	companion object {
		private const val TAG = "SearchFragment"

		private const val DEVICE_MODEL_M321 = "M321"

		private const val SEARCH_DEBOUNCE_MS = 800
	}

	/**
	 * Clears the query, shows the input row, and posts focus to the field.
	 */
	fun resetSearch() {
		if (!isAdded || view == null) return
		mBinding.searchEdit.setText("")
		resetToSearchInput()
		postFocusRequest()
	}

	/**
	 * Runs on every resume. The callback feeds a phone-sent keyword into setSearchText, logging
	 * any exception. A null bitmap hides the block.
	 */
	fun loadMobileQrCode() {
		if (!isAdded || context == null) return
		val qrBitmap = SearchQrCodeProvider.generateQrCode(context = requireContext()) { text ->
			if (!isAdded) return@generateQrCode
			try {
				Logger.d(TAG, "mobile search keyword=$text")
				setSearchText(text)
			} catch (e: Exception) {
				Logger.d(TAG, "apply mobile search keyword error: $e")
			}
		}
		if (qrBitmap != null) {
			mBinding.ivMobileQr.setImageBitmap(qrBitmap)
			setQrBlockVisible(true)
		} else {
			setQrBlockVisible(false)
		}
	}

	/**
	 * No-op when already in the requested state; showing is refused until the QR image has a
	 * drawable, while hiding always applies.
	 */
	private fun setQrBlockVisible(visible: Boolean) {
		if (mBinding.layoutMobileQrBlock.isVisible == visible) return
		if (visible && mBinding.ivMobileQr.drawable != null) {
			mBinding.layoutMobileQrBlock.setVisible(true)
		} else if (!visible) {
			mBinding.layoutMobileQrBlock.setVisible(false)
		}
	}

	/**
	 * The QR block is requested visible in both cases; focus goes to the field when empty and to
	 * the grid otherwise.
	 */
	private fun updateEmptyState(empty: Boolean) {
		mBinding.groupEmpty.setVisible(empty)
		mBinding.gridSearchContent.setVisible(!empty)
		setQrBlockVisible(true)
		if (empty) {
			postFocusRequest()
			focusedView = mBinding.searchEdit
		} else {
			mBinding.gridSearchContent.requestFocus()
			focusedView = mBinding.gridSearchContent
		}
	}

	/**
	 * Hides both the grid and the empty group while a query runs, leaving only the input row and
	 * QR block.
	 */
	private fun resetToSearchInput() {
		mBinding.groupEmpty.setVisible(false)
		mBinding.gridSearchContent.setVisible(visible = false)
		mBinding.searchEdit.setVisible(visible = true)
		mBinding.ivSearch.setVisible(visible = true)
		mBinding.ivVoiceSearch.setVisible(visible = true)
		setQrBlockVisible(true)
	}

	private fun setupEmpty() {
	}

	private fun updateSearchBarVisibility(position: Int) {
		// Example: position 6 is the second row of the six-column grid, so the bar and QR block
		// hide.
		val visible = position <= 5
		mBinding.searchEdit.setVisible(visible)
		mBinding.ivSearch.setVisible(visible)
		mBinding.ivVoiceSearch.setVisible(visible)
		setQrBlockVisible(visible)
	}

	/**
	 * Debounce example: "news" at 1000 ms and again at 1500 ms is dropped, but at 1900 ms it runs,
	 * since 900 ≥ 800; only accepted searches update the stored time. The field stays unfocusable
	 * until results arrive. hide=true also asks the host to navigate up; voice and QR input pass
	 * false.
	 */
	private fun performSearch(text: String, hide: Boolean = true) {
		val current = text.trim()
		if (current.isBlank()) return
		val now = SystemClock.elapsedRealtime()
		if (current == lastSearchText && now - lastSearchTime < SEARCH_DEBOUNCE_MS) return
		lastSearchText = current
		lastSearchTime = now
		Logger.info(TAG, " TEXT=$current")
		resetToSearchInput()
		searchViewModel.keyWorksSearch(current)
		SoftInputUtils.hide(context, mBinding.searchEdit)
		mBinding.searchEdit.isFocusable = false
		if (hide) {
			(parentFragment as? SearchPageHost)?.onNavigateUp()
		}
	}

	/**
	 * Places the cursor at the end of the inserted text before searching.
	 */
	private fun setSearchText(text: String) {
		val resolved = text.trim()
		if (resolved.isBlank()) return
		mBinding.ivVoiceSearch.clearFocus()
		mBinding.searchEdit.isFocusable = true
		mBinding.searchEdit.setText(resolved)
		mBinding.searchEdit.setSelection(resolved.length)
		performSearch(resolved, hide = false)
	}

	private fun focusSearchEdit() {
		mBinding.searchEdit.apply {
			isFocusable = true
			isFocusableInTouchMode = true
			requestFocus()
		}
	}

	/**
	 * When both are visible, the explore button ends up focused because its request comes later.
	 */
	private fun moveFocusDown() {
		if (mBinding.gridSearchContent.isVisible) {
			mBinding.gridSearchContent.requestFocus()
			focusedView = mBinding.gridSearchContent
		}
		if (mBinding.btnGoExplore.isVisible) {
			mBinding.btnGoExplore.requestFocus()
			focusedView = mBinding.btnGoExplore
		}
	}

	private fun resetGridPosition() {
		mBinding.gridSearchContent.scrollToPosition(0)
		mBinding.gridSearchContent.selectedPosition = 0
		updateSearchBarVisibility(0)
	}

	/**
	 * Posting delays the focus until after pending visibility changes, and isAdded is checked
	 * again because the fragment may detach before the runnable runs.
	 */
	private fun postFocusRequest() {
		if (!isAdded) return
		view?.post {
			if (isAdded) {
				focusSearchEdit()
			}
		}
	}

}
