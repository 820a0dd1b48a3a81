package com.zalnolia.divorceddadvocate.data

/**
 * The number or code typed on the Track Now screen.
 */
data class ItemNumberData(
	val item_number: String
)
