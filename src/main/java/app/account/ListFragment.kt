/*
 * Lists the keys of the stored bookmark map as check boxes and keeps the checked ids in
 * selectedIds. One button passes those ids and the map to ActivityLambda; the other passes copies
 * of all keys to GalleryRowLambda. showRows rereads the map from APIData, so it is the call to
 * make after the map is saved again, and it clears the selection because the old check boxes are
 * discarded with it.
 */
package app.account

import MARKETPLACEVENDORS.apk.databinding.FragmentListBinding
import MARKETPLACEVENDORS.apk.network.APIData
import activity.ActivityLambda
import activity.GalleryRowLambda
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.Fragment

/** The stored bookmark map as checkable rows; the selected rows or all rows are removed and the map saved again. */
class ListFragment : Fragment() {
    private lateinit var binding: FragmentListBinding
    /**
     * Replaced rather than edited by each showRows call; the button listeners read this property
     * when clicked, so they get the map from the latest showRows.
     */
    private var rows = HashMap<String, Boolean>()
    private val selectedIds = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = "Saved bookmarks"
        binding.actions.addView(Button(requireContext()).apply {
            text = "Remove selected"
            setOnClickListener { ActivityLambda(selectedIds, this@ListFragment, rows, 2).invoke(true) }
        })
        binding.actions.addView(Button(requireContext()).apply {
            text = "Remove all"
            setOnClickListener {
                GalleryRowLambda(ArrayList(rows.keys), this@ListFragment, rows, ArrayList(rows.keys), 1).invoke(true)
            }
        })
        showRows()
    }

    /** Renders the stored bookmark map, nothing selected. */
    fun showRows() {
        rows = APIData.getInstance().getBookmarkList(requireContext())
        selectedIds.clear()
        binding.rows.removeAllViews()
        for (id in rows.keys) {
            binding.rows.addView(CheckBox(requireContext()).apply {
                text = id
                // Map keys are unique and a box toggles between checked and unchecked, so an id is
                // in the list at most once and unchecking removes it.
                setOnCheckedChangeListener { _, checked -> if (checked) selectedIds.add(id) else selectedIds.remove(id) }
            })
        }
        binding.empty.text = "No bookmarks"
        binding.empty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }
}
