/*
 * A cached attribute row keyed by attributeId; Converters store values as JSON text.
 */
package MARKETPLACEVENDORS.apk.entity

import MARKETPLACEVENDORS.apk.network.response.Values
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "attributes")
data class AttributesEntity(
    @PrimaryKey val attributeId: String,
    val label: String?,
    val iconName: String?,
    val values: ArrayList<Values>?
)
