package MARKETPLACEVENDORS.apk.ui.interfaces

/** Marks a post list request as the bookmarks list. */
interface BookmarkInterface
