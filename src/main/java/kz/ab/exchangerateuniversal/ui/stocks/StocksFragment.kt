package kz.ab.exchangerateuniversal.ui.stocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kz.ab.exchangerateuniversal.MainActivity
import kz.ab.exchangerateuniversal.R

/** The stocks that Home's feed gave, through StocksAdapter. */
class StocksFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rvList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = StocksAdapter((requireActivity() as MainActivity).stocks, requireContext())
    }
}
