package com.selvato.webnavigator.models.items

/**
 * Bookmarkアイテム
 */
data class BookmarkItem(
	var id: Long = 0L,
	var parentId: Long = 0L,
	var title: String = "",
	var url: String = "",
	var accessDate: Long = 0L,
	var accessCount: Long = 0L,
	var sortNo: Int = 0,
	var isLocked: Boolean = false,
	var browserPkgName: String = "",    // 開くブラウザ
	var isSelected: Boolean = false,    // Bookmarkの選択状態
)
