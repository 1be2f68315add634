package com.selvato.webnavigator.views.screen.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selvato.webnavigator.R
import com.squareup.picasso.Picasso

/** One help page: an image with its text, both taken from the arguments. */
class HelpPagerFragment : Fragment() {

    /** Create the View for this Fragment, called once. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here, since the Fragment host adds the returned view to the container.
        val root = inflater.inflate(R.layout.help_pager_fragment, container, false)
        // Find widgets in the Layout.
        Picasso.get().load(requireArguments().getInt(ARG_IMAGE_RES, 0)).fit().into(root.findViewById<ImageView>(R.id.imgDetail))
        val txtDetail = root.findViewById<TextView>(R.id.txtDetail)

        // requireArguments throws when no arguments were set; a missing text key shows empty text.
        txtDetail?.text = requireArguments().getString(ARG_TEXT, "")

        return root
    }

    companion object {
        /**
         * Callers must store the page's image resource and text under these keys.
         */
        const val ARG_IMAGE_RES = "imageRes"
        const val ARG_TEXT = "text"
    }
}
