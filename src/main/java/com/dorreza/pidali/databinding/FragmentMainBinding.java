/*
 * Wraps an inflated fragment_main layout as a ViewBinding whose typed final fields point at views
 * in that tree. Callers get an instance from inflate, which inflates the layout resource and then
 * delegates, or from bind, which takes an existing view tree. The constructor is private, so bind
 * is the only place an instance is built. bind looks up each id below the given root and stops at
 * the first required view that is absent, throwing with that id's resource name; otherwise it
 * passes every result to the constructor. Three container fields may be null, and every other
 * field holds a view found in the tree.
 */
package com.dorreza.pidali.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorreza.pidali.R;

/**
 * Holds no state beyond the references captured at bind time and never queries the tree again, so
 * a view later removed or replaced stays referenced here until the binding itself is dropped.
 */
public final class FragmentMainBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot. bind casts the view it received to this type
     * only after every required lookup has succeeded, so a tree that lacks a view reports the
     * missing id rather than a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each view field has the same declared type as the local variable bind assigns it from.
     * findChildViewById is generic, so its result is cast to that type in bind, and a view of
     * another class under the same id fails there with ClassCastException rather than later at
     * use.
     */
    @NonNull
    public final MaterialAutoCompleteTextView atvSettingsMainMode;

    /**
     * Declared as the platform AutoCompleteTextView, unlike the mode and protocol fields, so only
     * the platform API is reachable through it without a cast.
     */
    @NonNull
    public final AutoCompleteTextView atvSettingsMainPower;

    @NonNull
    public final MaterialAutoCompleteTextView atvSettingsMainProtocol;

    @NonNull
    public final ImageButton btnDebugExpand;

    @NonNull
    public final ImageButton btnExpand;

    @NonNull
    public final MaterialButton btnMainSave;

    @NonNull
    public final ImageButton btnServerExpand;

    @NonNull
    public final MaterialButton btnServerStart;

    @NonNull
    public final MaterialButton btnServerStop;

    @NonNull
    public final MaterialButton btnSettingsConnection;

    @NonNull
    public final MaterialButton btnSettingsSattingsSave;

    @NonNull
    public final LinearLayout cardDevice;

    @NonNull
    public final CheckBox cbMainPigo;

    @NonNull
    public final CheckBox cbPigo;

    @NonNull
    public final ConstraintLayout clMainDebug;

    /**
     * Nullable because bind stores whatever the lookup for this id returns without checking it, so
     * it is null whenever the tree has no view with this id and each use needs a null check.
     */
    @Nullable
    public final ConstraintLayout clMainLeftContainer;

    @NonNull
    public final ConstraintLayout clMainRawContainer;

    /**
     * Nullable for the same reason as clMainLeftContainer; the two are looked up independently, so
     * either may be present without the other.
     */
    @Nullable
    public final ConstraintLayout clMainRightContainer;

    @NonNull
    public final ConstraintLayout clMainServerContainer;

    @NonNull
    public final ConstraintLayout clMainServerHeader;

    @NonNull
    public final CircularProgressIndicator cpiSettings;

    @NonNull
    public final TextInputEditText etSettingsMainRxFreq;

    @NonNull
    public final TextInputEditText etSettingsMainTxFreq;

    @NonNull
    public final ImageView ivMainConnectionMainAddress;

    @NonNull
    public final ImageView ivSettingsDeviceConnectionStatus;

    @NonNull
    public final LinearLayout llMainDebug;

    @NonNull
    public final LinearLayout llMainServerConnected;

    @NonNull
    public final LinearLayout llMainServerDisconnected;

    @NonNull
    public final LinearLayout llPigo;

    @NonNull
    public final LinearLayout llSettingsConnection;

    /**
     * Third and last nullable field, also stored unchecked, so a tree without
     * ll_settings_container yields null here instead of an exception from bind.
     */
    @Nullable
    public final LinearLayout llSettingsContainer;

    @NonNull
    public final LinearLayout llSettingsDeviceConnection;

    @NonNull
    public final LinearLayout llSettingsMain;

    @NonNull
    public final LinearLayout llSettingsStreamTest;

    @NonNull
    public final MaterialToolbar mtbMain;

    /**
     * Only the reference is captured; this class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView rvMainAdresses;

    @NonNull
    public final TextInputLayout tilSettingsMainMode;

    @NonNull
    public final TextInputLayout tilSettingsMainPower;

    @NonNull
    public final TextInputLayout tilSettingsMainProtocol;

    @NonNull
    public final TextInputLayout tilSettingsMainRxFreq;

    @NonNull
    public final TextInputLayout tilSettingsMainTxFreq;

    @NonNull
    public final TextView tvMainConnectionMainAddress;

    @NonNull
    public final TextView tvMainDebug;

    @NonNull
    public final TextView tvMainDebugRssi;

    @NonNull
    public final TextView tvMainDebugTitle;

    @NonNull
    public final TextView tvMainRaw;

    @NonNull
    public final TextView tvMainRawTitle;

    @NonNull
    public final TextView tvMainServerTitle;

    @NonNull
    public final TextView tvSettingsConnectionInfo;

    @NonNull
    public final TextView tvSettingsConnectionPackets;

    @NonNull
    public final TextView tvSettingsFlowTest;

    /**
     * Copies each argument into the matching field without checks, relying on bind to have
     * rejected null for every parameter marked NonNull. Parameters are in alphabetical field order
     * and must stay in step with the call in bind, because many neighbours share a type, such as
     * btnServerStart and btnServerStop, and a swap would still compile.
     */
    private FragmentMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialAutoCompleteTextView atvSettingsMainMode,
            @NonNull AutoCompleteTextView atvSettingsMainPower,
            @NonNull MaterialAutoCompleteTextView atvSettingsMainProtocol,
            @NonNull ImageButton btnDebugExpand, @NonNull ImageButton btnExpand,
            @NonNull MaterialButton btnMainSave, @NonNull ImageButton btnServerExpand,
            @NonNull MaterialButton btnServerStart, @NonNull MaterialButton btnServerStop,
            @NonNull MaterialButton btnSettingsConnection,
            @NonNull MaterialButton btnSettingsSattingsSave, @NonNull LinearLayout cardDevice,
            @NonNull CheckBox cbMainPigo, @NonNull CheckBox cbPigo,
            @NonNull ConstraintLayout clMainDebug, @Nullable ConstraintLayout clMainLeftContainer,
            @NonNull ConstraintLayout clMainRawContainer,
            @Nullable ConstraintLayout clMainRightContainer,
            @NonNull ConstraintLayout clMainServerContainer,
            @NonNull ConstraintLayout clMainServerHeader,
            @NonNull CircularProgressIndicator cpiSettings,
            @NonNull TextInputEditText etSettingsMainRxFreq,
            @NonNull TextInputEditText etSettingsMainTxFreq,
            @NonNull ImageView ivMainConnectionMainAddress,
            @NonNull ImageView ivSettingsDeviceConnectionStatus, @NonNull LinearLayout llMainDebug,
            @NonNull LinearLayout llMainServerConnected,
            @NonNull LinearLayout llMainServerDisconnected, @NonNull LinearLayout llPigo,
            @NonNull LinearLayout llSettingsConnection, @Nullable LinearLayout llSettingsContainer,
            @NonNull LinearLayout llSettingsDeviceConnection,
            @NonNull LinearLayout llSettingsMain,
            @NonNull LinearLayout llSettingsStreamTest, @NonNull MaterialToolbar mtbMain,
            @NonNull RecyclerView rvMainAdresses,
            @NonNull TextInputLayout tilSettingsMainMode,
            @NonNull TextInputLayout tilSettingsMainPower,
            @NonNull TextInputLayout tilSettingsMainProtocol,
            @NonNull TextInputLayout tilSettingsMainRxFreq,
            @NonNull TextInputLayout tilSettingsMainTxFreq,
            @NonNull TextView tvMainConnectionMainAddress, @NonNull TextView tvMainDebug,
            @NonNull TextView tvMainDebugRssi, @NonNull TextView tvMainDebugTitle,
            @NonNull TextView tvMainRaw, @NonNull TextView tvMainRawTitle,
            @NonNull TextView tvMainServerTitle, @NonNull TextView tvSettingsConnectionInfo,
            @NonNull TextView tvSettingsConnectionPackets, @NonNull TextView tvSettingsFlowTest) {
        // rootView is the only field not found by id; it is the view bind was given.
        this.rootView = rootView;
        this.atvSettingsMainMode = atvSettingsMainMode;
        this.atvSettingsMainPower = atvSettingsMainPower;
        this.atvSettingsMainProtocol = atvSettingsMainProtocol;
        this.btnDebugExpand = btnDebugExpand;
        this.btnExpand = btnExpand;
        this.btnMainSave = btnMainSave;
        this.btnServerExpand = btnServerExpand;
        this.btnServerStart = btnServerStart;
        this.btnServerStop = btnServerStop;
        this.btnSettingsConnection = btnSettingsConnection;
        this.btnSettingsSattingsSave = btnSettingsSattingsSave;
        this.cardDevice = cardDevice;
        this.cbMainPigo = cbMainPigo;
        this.cbPigo = cbPigo;
        this.clMainDebug = clMainDebug;
        this.clMainLeftContainer = clMainLeftContainer;
        this.clMainRawContainer = clMainRawContainer;
        this.clMainRightContainer = clMainRightContainer;
        this.clMainServerContainer = clMainServerContainer;
        this.clMainServerHeader = clMainServerHeader;
        this.cpiSettings = cpiSettings;
        this.etSettingsMainRxFreq = etSettingsMainRxFreq;
        this.etSettingsMainTxFreq = etSettingsMainTxFreq;
        this.ivMainConnectionMainAddress = ivMainConnectionMainAddress;
        this.ivSettingsDeviceConnectionStatus = ivSettingsDeviceConnectionStatus;
        this.llMainDebug = llMainDebug;
        this.llMainServerConnected = llMainServerConnected;
        this.llMainServerDisconnected = llMainServerDisconnected;
        this.llPigo = llPigo;
        this.llSettingsConnection = llSettingsConnection;
        this.llSettingsContainer = llSettingsContainer;
        this.llSettingsDeviceConnection = llSettingsDeviceConnection;
        this.llSettingsMain = llSettingsMain;
        this.llSettingsStreamTest = llSettingsStreamTest;
        this.mtbMain = mtbMain;
        this.rvMainAdresses = rvMainAdresses;
        this.tilSettingsMainMode = tilSettingsMainMode;
        this.tilSettingsMainPower = tilSettingsMainPower;
        this.tilSettingsMainProtocol = tilSettingsMainProtocol;
        this.tilSettingsMainRxFreq = tilSettingsMainRxFreq;
        this.tilSettingsMainTxFreq = tilSettingsMainTxFreq;
        this.tvMainConnectionMainAddress = tvMainConnectionMainAddress;
        this.tvMainDebug = tvMainDebug;
        this.tvMainDebugRssi = tvMainDebugRssi;
        this.tvMainDebugTitle = tvMainDebugTitle;
        this.tvMainRaw = tvMainRaw;
        this.tvMainRawTitle = tvMainRawTitle;
        this.tvMainServerTitle = tvMainServerTitle;
        this.tvSettingsConnectionInfo = tvSettingsConnectionInfo;
        this.tvSettingsConnectionPackets = tvSettingsConnectionPackets;
        this.tvSettingsFlowTest = tvSettingsFlowTest;
    }

    /**
     * Satisfies the ViewBinding contract by returning the same root instance on every call, the
     * one bind received.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is not attached and LayoutInflater has no parent from
     * which to build the root's layout parameters; the caller must add the root to a hierarchy
     * itself.
     */
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing false means the three-argument form never reaches its addView branch, so the
        // null parent is never dereferenced.
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, since the true branch calls addView on
     * it.
     */
    @NonNull
    public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is handed to inflate but attachToRoot is always false. The parent still supplies
        // layout parameters, while attachment happens through the explicit addView below. This way
        // inflate returns the layout's own root rather than parent, which bind needs in order to
        // cast it to ConstraintLayout.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Inflation, attachment and binding are separate steps, so a layout lacking a required
        // view is first inflated and, if requested, added to parent, and only then does bind
        // throw.
        return bind(root);
    }

    /**
     * rootView must be the root of a fragment_main tree, a ConstraintLayout. Views are found among
     * its descendants by id, so passing an inner view finds only the ids beneath it and fails at
     * the first required id outside it.
     */
    @NonNull
    public static FragmentMainBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // id is reassigned before each lookup, so at any break it holds exactly the id that was
        // just tried, which is the value read after the block.
        missingId: {
            // Lookups run in alphabetical field order and stop at the first required miss; for
            // example, if both cb_pigo and tv_main_raw were absent, the break after cb_pigo fires
            // first and only cb_pigo is reported.
            id = R.id.atv_settings_main_mode;
            // findChildViewById returns null rather than throwing when no descendant has the id,
            // which is why each required result is tested right after its lookup.
            MaterialAutoCompleteTextView atvSettingsMainMode = ViewBindings.findChildViewById(rootView, id);
            if (atvSettingsMainMode == null) {
                break missingId;
            }

            id = R.id.atv_settings_main_power;
            AutoCompleteTextView atvSettingsMainPower = ViewBindings.findChildViewById(rootView, id);
            if (atvSettingsMainPower == null) {
                break missingId;
            }

            id = R.id.atv_settings_main_protocol;
            MaterialAutoCompleteTextView atvSettingsMainProtocol = ViewBindings.findChildViewById(rootView, id);
            if (atvSettingsMainProtocol == null) {
                break missingId;
            }

            id = R.id.btn_debug_expand;
            ImageButton btnDebugExpand = ViewBindings.findChildViewById(rootView, id);
            if (btnDebugExpand == null) {
                break missingId;
            }

            id = R.id.btn_expand;
            ImageButton btnExpand = ViewBindings.findChildViewById(rootView, id);
            if (btnExpand == null) {
                break missingId;
            }

            id = R.id.btn_main_save;
            MaterialButton btnMainSave = ViewBindings.findChildViewById(rootView, id);
            if (btnMainSave == null) {
                break missingId;
            }

            id = R.id.btn_server_expand;
            ImageButton btnServerExpand = ViewBindings.findChildViewById(rootView, id);
            if (btnServerExpand == null) {
                break missingId;
            }

            id = R.id.btn_server_start;
            MaterialButton btnServerStart = ViewBindings.findChildViewById(rootView, id);
            if (btnServerStart == null) {
                break missingId;
            }

            id = R.id.btn_server_stop;
            MaterialButton btnServerStop = ViewBindings.findChildViewById(rootView, id);
            if (btnServerStop == null) {
                break missingId;
            }

            id = R.id.btn_settings_connection;
            MaterialButton btnSettingsConnection = ViewBindings.findChildViewById(rootView, id);
            if (btnSettingsConnection == null) {
                break missingId;
            }

            id = R.id.btn_settings_sattings_save;
            MaterialButton btnSettingsSattingsSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSettingsSattingsSave == null) {
                break missingId;
            }

            id = R.id.card_device;
            LinearLayout cardDevice = ViewBindings.findChildViewById(rootView, id);
            if (cardDevice == null) {
                break missingId;
            }

            id = R.id.cb_main_pigo;
            CheckBox cbMainPigo = ViewBindings.findChildViewById(rootView, id);
            if (cbMainPigo == null) {
                break missingId;
            }

            id = R.id.cb_pigo;
            CheckBox cbPigo = ViewBindings.findChildViewById(rootView, id);
            if (cbPigo == null) {
                break missingId;
            }

            id = R.id.cl_main_debug;
            ConstraintLayout clMainDebug = ViewBindings.findChildViewById(rootView, id);
            if (clMainDebug == null) {
                break missingId;
            }

            // Optional lookup: the result is kept even when null and no break follows, which is
            // what lets clMainLeftContainer be null.
            id = R.id.cl_main_left_container;
            ConstraintLayout clMainLeftContainer = ViewBindings.findChildViewById(rootView, id);

            // Reassigning id here means a missing optional view can never be the one reported,
            // since id moves on before the next break is possible.
            id = R.id.cl_main_raw_container;
            ConstraintLayout clMainRawContainer = ViewBindings.findChildViewById(rootView, id);
            if (clMainRawContainer == null) {
                break missingId;
            }

            // Same unchecked pattern as cl_main_left_container; a null result flows straight into
            // the constructor.
            id = R.id.cl_main_right_container;
            ConstraintLayout clMainRightContainer = ViewBindings.findChildViewById(rootView, id);

            id = R.id.cl_main_server_container;
            ConstraintLayout clMainServerContainer = ViewBindings.findChildViewById(rootView, id);
            if (clMainServerContainer == null) {
                break missingId;
            }

            id = R.id.cl_main_server_header;
            ConstraintLayout clMainServerHeader = ViewBindings.findChildViewById(rootView, id);
            if (clMainServerHeader == null) {
                break missingId;
            }

            id = R.id.cpi_settings;
            CircularProgressIndicator cpiSettings = ViewBindings.findChildViewById(rootView, id);
            if (cpiSettings == null) {
                break missingId;
            }

            id = R.id.et_settings_main_rx_freq;
            TextInputEditText etSettingsMainRxFreq = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsMainRxFreq == null) {
                break missingId;
            }

            id = R.id.et_settings_main_tx_freq;
            TextInputEditText etSettingsMainTxFreq = ViewBindings.findChildViewById(rootView, id);
            if (etSettingsMainTxFreq == null) {
                break missingId;
            }

            id = R.id.iv_main_connection_main_address;
            ImageView ivMainConnectionMainAddress = ViewBindings.findChildViewById(rootView, id);
            if (ivMainConnectionMainAddress == null) {
                break missingId;
            }

            id = R.id.iv_settings_device_connection_status;
            ImageView ivSettingsDeviceConnectionStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivSettingsDeviceConnectionStatus == null) {
                break missingId;
            }

            id = R.id.ll_main_debug;
            LinearLayout llMainDebug = ViewBindings.findChildViewById(rootView, id);
            if (llMainDebug == null) {
                break missingId;
            }

            id = R.id.ll_main_server_connected;
            LinearLayout llMainServerConnected = ViewBindings.findChildViewById(rootView, id);
            if (llMainServerConnected == null) {
                break missingId;
            }

            id = R.id.ll_main_server_disconnected;
            LinearLayout llMainServerDisconnected = ViewBindings.findChildViewById(rootView, id);
            if (llMainServerDisconnected == null) {
                break missingId;
            }

            id = R.id.ll_pigo;
            LinearLayout llPigo = ViewBindings.findChildViewById(rootView, id);
            if (llPigo == null) {
                break missingId;
            }

            id = R.id.ll_settings_connection;
            LinearLayout llSettingsConnection = ViewBindings.findChildViewById(rootView, id);
            if (llSettingsConnection == null) {
                break missingId;
            }

            // Third unchecked lookup; id moves on to ll_settings_device_connection before the next
            // check, so a missing container here never appears in the exception message.
            id = R.id.ll_settings_container;
            LinearLayout llSettingsContainer = ViewBindings.findChildViewById(rootView, id);

            id = R.id.ll_settings_device_connection;
            LinearLayout llSettingsDeviceConnection = ViewBindings.findChildViewById(rootView, id);
            if (llSettingsDeviceConnection == null) {
                break missingId;
            }

            id = R.id.ll_settings_main;
            LinearLayout llSettingsMain = ViewBindings.findChildViewById(rootView, id);
            if (llSettingsMain == null) {
                break missingId;
            }

            id = R.id.ll_settings_stream_test;
            LinearLayout llSettingsStreamTest = ViewBindings.findChildViewById(rootView, id);
            if (llSettingsStreamTest == null) {
                break missingId;
            }

            id = R.id.mtb_main;
            MaterialToolbar mtbMain = ViewBindings.findChildViewById(rootView, id);
            if (mtbMain == null) {
                break missingId;
            }

            id = R.id.rv_main_adresses;
            RecyclerView rvMainAdresses = ViewBindings.findChildViewById(rootView, id);
            if (rvMainAdresses == null) {
                break missingId;
            }

            id = R.id.til_settings_main_mode;
            TextInputLayout tilSettingsMainMode = ViewBindings.findChildViewById(rootView, id);
            if (tilSettingsMainMode == null) {
                break missingId;
            }

            id = R.id.til_settings_main_power;
            TextInputLayout tilSettingsMainPower = ViewBindings.findChildViewById(rootView, id);
            if (tilSettingsMainPower == null) {
                break missingId;
            }

            id = R.id.til_settings_main_protocol;
            TextInputLayout tilSettingsMainProtocol = ViewBindings.findChildViewById(rootView, id);
            if (tilSettingsMainProtocol == null) {
                break missingId;
            }

            id = R.id.til_settings_main_rx_freq;
            TextInputLayout tilSettingsMainRxFreq = ViewBindings.findChildViewById(rootView, id);
            if (tilSettingsMainRxFreq == null) {
                break missingId;
            }

            id = R.id.til_settings_main_tx_freq;
            TextInputLayout tilSettingsMainTxFreq = ViewBindings.findChildViewById(rootView, id);
            if (tilSettingsMainTxFreq == null) {
                break missingId;
            }

            id = R.id.tv_main_connection_main_address;
            TextView tvMainConnectionMainAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvMainConnectionMainAddress == null) {
                break missingId;
            }

            id = R.id.tv_main_debug;
            TextView tvMainDebug = ViewBindings.findChildViewById(rootView, id);
            if (tvMainDebug == null) {
                break missingId;
            }

            id = R.id.tv_main_debug_rssi;
            TextView tvMainDebugRssi = ViewBindings.findChildViewById(rootView, id);
            if (tvMainDebugRssi == null) {
                break missingId;
            }

            id = R.id.tv_main_debug_title;
            TextView tvMainDebugTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMainDebugTitle == null) {
                break missingId;
            }

            id = R.id.tv_main_raw;
            TextView tvMainRaw = ViewBindings.findChildViewById(rootView, id);
            if (tvMainRaw == null) {
                break missingId;
            }

            id = R.id.tv_main_raw_title;
            TextView tvMainRawTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMainRawTitle == null) {
                break missingId;
            }

            id = R.id.tv_main_server_title;
            TextView tvMainServerTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMainServerTitle == null) {
                break missingId;
            }

            id = R.id.tv_settings_connection_info;
            TextView tvSettingsConnectionInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingsConnectionInfo == null) {
                break missingId;
            }

            id = R.id.tv_settings_connection_packets;
            TextView tvSettingsConnectionPackets = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingsConnectionPackets == null) {
                break missingId;
            }

            // Last lookup; passing its check means every required view was found, so control
            // reaches the return and never the code after the block.
            id = R.id.tv_settings_flow_test;
            TextView tvSettingsFlowTest = ViewBindings.findChildViewById(rootView, id);
            if (tvSettingsFlowTest == null) {
                break missingId;
            }

            // The only place rootView is cast to ConstraintLayout. Arguments follow the
            // constructor's parameter order, and the three optional ones may be null here.
            return new FragmentMainBinding((ConstraintLayout) rootView, atvSettingsMainMode,
                    atvSettingsMainPower, atvSettingsMainProtocol, btnDebugExpand, btnExpand,
                    btnMainSave, btnServerExpand, btnServerStart, btnServerStop,
                    btnSettingsConnection, btnSettingsSattingsSave, cardDevice, cbMainPigo, cbPigo,
                    clMainDebug, clMainLeftContainer, clMainRawContainer, clMainRightContainer,
                    clMainServerContainer, clMainServerHeader, cpiSettings, etSettingsMainRxFreq,
                    etSettingsMainTxFreq, ivMainConnectionMainAddress,
                    ivSettingsDeviceConnectionStatus, llMainDebug, llMainServerConnected,
                    llMainServerDisconnected, llPigo, llSettingsConnection, llSettingsContainer,
                    llSettingsDeviceConnection, llSettingsMain, llSettingsStreamTest, mtbMain,
                    rvMainAdresses, tilSettingsMainMode, tilSettingsMainPower,
                    tilSettingsMainProtocol, tilSettingsMainRxFreq, tilSettingsMainTxFreq,
                    tvMainConnectionMainAddress, tvMainDebug, tvMainDebugRssi, tvMainDebugTitle,
                    tvMainRaw, tvMainRawTitle, tvMainServerTitle, tvSettingsConnectionInfo,
                    tvSettingsConnectionPackets, tvSettingsFlowTest);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full name in
        // package:type/entry form, so the message names the layout id rather than a number; it
        // throws Resources.NotFoundException instead if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception type is NullPointerException, so callers that want to tell a missing view
        // apart from other failures can only go by the message prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
