package com.ixtanor.witest.history;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixtanor.witest.DAO.DatabaseHelper;
import com.ixtanor.witest.DAO.ResultsDao;
import com.ixtanor.witest.R;
import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.activities.ResultsMapActivity;
import com.ixtanor.witest.adapters.ResultsAdapter;
import com.ixtanor.witest.entity.WiTestResult;
import com.ixtanor.witest.fragments.TrackedFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Сегмент, который выводит список всех
 * результатов тестирования
 */
public class TestResultsFragment extends TrackedFragment implements View.OnClickListener, ResultsAdapter.OnResultActionListener {

    /**
     * Broadcasting this action makes a visible list reload its results from the database.
     */
    public static final String UPDATE_RESULTS_ACTION = "com.ixtanor.witest.action.UPDATE_RESULTS";
    private static final String PREVIOUS_INDEX = "previousIndex";
    /**
     * These numbers are both the keys of the header-button map and the tags on those buttons;
     * changeSortMode reads the tag back as the sort index.
     */
    private static final int TIME_INDEX = 1;
    private static final int DOWNLOAD_INDEX = 2;
    private static final int UPLOAD_INDEX = 3;
    private static final int PING_INDEX = 4;

    //Кнопка перехода к Выводу результатов на карту
    private Button showResultsMapButton;
    private ListView listView;
    /**
     * Массив с колонками, для которых разрешена сортировка
     * для нажатия на заголовок таблицы для выделения
     */
    private Map<Integer, Button> sortableColumnIndexToHeaderButton = new HashMap<>();
    private ResultsAdapter adapter;
    private ResultsDao db;

    @InjectView(R.id.countResult) TextView countResult;
    @InjectView(R.id.removeResultsView) ImageView removeResultsView;
    @InjectView(R.id.res_type) Button headerTypeView;
    @InjectView(R.id.res_time) Button headerTimeView;
    @InjectView(R.id.res_download) Button headerDownloadView;
    @InjectView(R.id.res_upload) Button headerUploadView;
    @InjectView(R.id.res_ping) Button headerPingView;

    /**
     * Null means no sort column has been chosen. After a restore it may hold -1, which
     * setResultsList treats as unsorted.
     */
    private Integer previousIndex;
    private List<WiTestResult> results;

    //При получении данного Интента
    //Происходит обновление коллекции результатов
    private final BroadcastReceiver updateResultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateResults();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        updateResults();
    }

    private void updateResults() {
        // The DAO is created lazily because the activity is needed and may not be attached yet.
        if (db == null) db = new DatabaseHelper(getActivity()).getResultsDao();
        results = db.getAllResults();
        int count = results.size();
        CharSequence printedvalue = "";

        //Отображаем количество результатов
        if (countResult != null) {
            // The wording changes with the count: a separate string for 1, for 2 to 4, and for 5
            // or more.
            if (count == 0) {
                countResult.setText(R.string.text_zero_results);
            } else {
                if (count == 1) {
                    printedvalue = getText(R.string.text_one_result);
                } else if (count < 5) {
                    printedvalue = getText(R.string.text_five_results);
                } else {
                    printedvalue = getText(R.string.text_more_results);
                }
                countResult.setText(count + " " + printedvalue);
            }
        }

        //Список результатов и сделаем перестановку при необходимости
        setResultsList(results, previousIndex == null ? -1 : previousIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //Извлекаем индекс для списка
        if (savedInstanceState != null) {
            // Whatever was saved, including -1 for no column, is restored here, so previousIndex
            // is non-null after any restore.
            previousIndex = savedInstanceState.getInt(PREVIOUS_INDEX);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_test_results, container, false);
        //Получаем список результатов
        listView = (ListView) root.findViewById(R.id.listView);

        //Кнопка перехода к карте результатов
        showResultsMapButton = (Button) root.findViewById(R.id.showResultsMapButton);

        //Указываем шапку для списка
        View headerContainer = inflater.inflate(R.layout.header_for_results, null);

        //Инъекция полей шапки через Butterknife
        ButterKnife.inject(this, headerContainer);

        //Добавляем в него шапку таблицы
        listView.addHeaderView(headerContainer, null, false);

        //Оформление списка
        listView.setCacheColorHint(getResources().getColor(R.color.common_background));
        listView.setDivider(null);
        listView.setSelector(R.drawable.card_view_overlay);
        listView.setDrawSelectorOnTop(true);

        // Set up various click and item selected listeners
        removeResultsView.setOnClickListener(this);
        // Only these four columns can be sorted; the type header is left out and gets no tag or
        // listener.
        sortableColumnIndexToHeaderButton.put(TIME_INDEX, headerTimeView);
        sortableColumnIndexToHeaderButton.put(DOWNLOAD_INDEX, headerDownloadView);
        sortableColumnIndexToHeaderButton.put(UPLOAD_INDEX, headerUploadView);
        sortableColumnIndexToHeaderButton.put(PING_INDEX, headerPingView);
        this.setTagsOnHeaderButtons();
        setClickListenerOnHeaderButtons();
        if (previousIndex != null) {
            this.highlightColumnHeader(previousIndex);
        }

        //Регистрируем BroadcastReceiver
        getActivity().registerReceiver(updateResultsReceiver, new IntentFilter(UPDATE_RESULTS_ACTION));

        //Переводим на отображение для слоя с картой маркеров
        showResultsMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ResultsMapActivity.class);
                startActivity(intent);
                getAnalytics().sendEvent("results", "showResultsMapButtonClicked");
            }
        });
        listView.setOnItemClickListener(new ItemClickListener());
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(updateResultsReceiver);
        // Clearing the adapter makes the next setResultsList attach a new one to the new ListView.
        adapter = null;
        ButterKnife.reset(this);
    }

    /**
     * Added tag to every column header button to indicate which one was clicked
     * for later reference.
     */
    private void setTagsOnHeaderButtons() {
        for (Map.Entry<Integer, Button> entry : sortableColumnIndexToHeaderButton.entrySet()) {
            entry.getValue().setTag(entry.getKey());
        }
    }

    /**
     * Set self as OnClickListener for every column header button, which should
     * be sortable.
     */
    private void setClickListenerOnHeaderButtons() {
        for (Map.Entry<Integer, Button> entry : sortableColumnIndexToHeaderButton.entrySet()) {
            entry.getValue().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The remove button and the sortable headers share this listener, so any other view that
        // gets here must carry an Integer tag.
        if (id == R.id.removeResultsView) {
            removeAllResults();
        } else {
            changeSortMode(view);
        }
    }

    /**
     * Disable clicking column header button for its column, which is highlighted
     * anyway. Enable clicking on every other column header button, which was
     * previously disabled.
     *
     * @param columnIndex index of column to be highlighted
     */
    private void highlightColumnHeader(int columnIndex) {
        // The active column is shown by disabling its button, which also stops it being clicked
        // again.
        for (Map.Entry<Integer, Button> entry : sortableColumnIndexToHeaderButton.entrySet()) {
            int headerColIndex = entry.getKey();
            Button button = entry.getValue();

            //Column of clicked button equals to column header
            boolean isColumnHeaderClicked = headerColIndex == columnIndex;
            if (isColumnHeaderClicked) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        }
    }

    /**
     * Change sort mode for result list. The column index is taken from the tag
     * of the clicked header button.
     *
     * @param view view which was clicked (Indicates element to sort list)
     */
    private void changeSortMode(View view) {
        //Определяем номер колонки, по которой значения будут отсортированы
        previousIndex = (Integer) view.getTag();
        //И нужно озаботиться тем, чтобы в шапке таблицы эта
        //колонка была выделена. Для выделения необходимо ОТКЛЮЧИТЬ
        //кнопки для остальных
        highlightColumnHeader(previousIndex);
        setResultsList(results, previousIndex);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Состояние выбора по колонкам
        int index = previousIndex == null ? -1 : previousIndex.intValue();
        outState.putInt(PREVIOUS_INDEX, index);
    }

    /**
     * Обновление списка результатов
     * с учетом возможной сортировки по колонкам
     *
     * @param results коллекция необходимых к отображению элементов
     * @param index   номер колонки, по которой необходимо провести сортировку
     */
    public void setResultsList(List<WiTestResult> results, int index) {
        //Выделяем один из используемых алгоритмов сортировки
        //Если метод должен вывести не отсортированную коллекцию
        //!Лучше вызвать с -1
        Comparator<WiTestResult> comparator = null;
        // Any index other than the four column constants, -1 for example, leaves the list in
        // database order.
        switch (index) {
            case TIME_INDEX:
                comparator = ResultsComparator.TIME_COMPARATOR;
                break;
            case DOWNLOAD_INDEX:
                comparator = ResultsComparator.DOWNLOAD_COMPARATOR;
                break;
            case UPLOAD_INDEX:
                comparator = ResultsComparator.UPLOAD_COMPARATOR;
                break;
            case PING_INDEX:
                comparator = ResultsComparator.PING_COMPARATOR;
                break;
        }
        // This sorts the field, not the parameter; callers pass the same list, so the two stay in
        // step.
        if (comparator != null) Collections.sort(this.results, comparator);

        // The first call creates the adapter and attaches it; later calls only reload its data.
        if (adapter == null) {
            adapter = new ResultsAdapter(results, index);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        } else {
            adapter.reload(results, index);
        }
    }

    /**
     * Удаление всех значений (опрашиваем пользователя)
     */
    private void removeAllResults() {

        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(getActivity());
        myAlertDialog.setTitle(R.string.title_delete_results);
        myAlertDialog.setMessage(R.string.message_delete_results);
        myAlertDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Deletion only happens after the user confirms; cancelling does nothing. The
                // adapter must already exist here.
                db.deleteAll();
                countResult.setText("");
                results = new ArrayList<>();
                adapter.reload(results, -1);
            }
        });
        myAlertDialog.setNegativeButton(R.string.button_cancel, null);
        myAlertDialog.show();

    }

    @Override
    public void onShareResult(Long resultId) {
        WiTest.getInstance().sendResult(resultId);
    }

    private class ItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            //Со смещением на единицу, поскольку содержит заголовок
            Object object = adapter.getItem(position - 1);
            if (object instanceof WiTestResult) {
                WiTestResult result = (WiTestResult) object;

                // Only results that have a location can be opened on the map.
                boolean isGeotagged = result.getLocation() != null;

                if (!isGeotagged) {
                    //Информируем о том, что по данному результату на карте не может быть отображено
                    getAnalytics().sendEvent("results", "notGeotaggedResultClicked");
                    Toast.makeText(getActivity(), R.string.cant_display_on_map, Toast.LENGTH_SHORT).show();
                } else {
                    getAnalytics().sendEvent("results", "geotaggedResultClicked");
                    Intent intent = new Intent(getActivity(), ResultsMapActivity.class);
                    intent.putExtra(ResultsMapActivity.EXTRA_SELECTED_RESULT_ID, result.getId());
                    startActivity(intent);
                }
            }
        }
    }
}
