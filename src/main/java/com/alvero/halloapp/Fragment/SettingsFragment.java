/*
 * Builds the settings screen from the preference XML and connects each entry to an action. The
 * language entry offers Arabic or English, stores the chosen label, switches the resource locale
 * and relaunches the app so every screen picks up the new language. The game instruction, privacy
 * policy and terms of service entries open SimpleWebViewActivity with a page title and address,
 * while the about entry opens AboutActivity. The clear cache entry asks for confirmation and then
 * empties the GameResourceCache. initPreferences must run after addPreferencesFromResource,
 * because it looks up the entries that call creates.
 */
package com.alvero.halloapp.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alvero.halloapp.Activity.AboutActivity;
import com.alvero.halloapp.Activity.SimpleWebViewActivity;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.DevController;
import com.alvero.halloapp.GameResourceCache.GameResourceCache;
import com.alvero.halloapp.HalloCommon;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.mvp.manager.AppManager;

import java.util.Locale;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initPreferences, which looks up preferences by key; each key it uses
        // must be declared in this XML, or findPreference returns null and wiring the listener
        // throws.
        addPreferencesFromResource(R.xml.preference);
        initPreferences();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置背景色
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // PreferenceFragment builds its list under the framework id android.R.id.list, so this
        // finds the default list view rather than a view of this app's layout.
        ListView lv = (ListView) view.findViewById(android.R.id.list);
        lv.setBackgroundColor(getResources().getColor(R.color.colorBackgroundBlack));
        return view;
    }

    private void initPreferences() {
        final Preference language = findPreference("language_setting");
        // The summary shows the stored language label, the same text saved when a choice is made.
        language.setSummary(AppManager.getLanguage());
        language.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The index passed to itemsCallbackSingleChoice is -1, so the dialog opens with no
                // item preselected.
                new MaterialDialog.Builder(getActivity())
                        .items(new String[]{getString(R.string.str_language_arabic), getString(R.string.str_language_english)})
                        .title(getString(R.string.select_language))
                        .positiveText(getString(R.string.confirm))
                        .negativeText(getString(R.string.cancel))
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                if (!TextUtils.isEmpty(text)) {//text为选中的值
                                    // The displayed label itself is stored, not a locale code, so
                                    // the stored value matches whichever string resource is shown.
                                    AppManager.setLanguage(String.valueOf(text));
                                    language.setSummary(text);

                                    // The choice is decided by comparing with the localized
                                    // English label; any other non-empty selection, in practice
                                    // the Arabic entry, falls to the Arabic locale.
                                    boolean isEnglish = TextUtils.equals(text, getString(R.string.str_language_english));
                                    Configuration config = getResources().getConfiguration();// 获得设置对象
                                    DisplayMetrics dm = getResources().getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
                                    if (isEnglish) {
                                        config.locale = Locale.ENGLISH; // 英语
                                    } else {
                                        config.locale = new Locale("AR");
                                    }

                                    // Changes the locale of this Resources object; reStartApp then
                                    // relaunches so the other screens load their strings under it.
                                    getResources().updateConfiguration(config, dm);
                                    reStartApp();
                                }

                                return true;
                            }
                        })
                        .show();
                return true;
            }
        });


        // The three web entries below follow one pattern: a localized title under "TITLE" and a
        // page address under "URL" for SimpleWebViewActivity.
        Preference gameInstruction = findPreference("game_instruction");
        gameInstruction.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                intent.putExtra("TITLE", getActivity().getResources().getString(R.string.game_instruction));
                // The instruction page address comes from a value on AppInfo, while the privacy
                // and terms addresses come from DevController methods.
                intent.putExtra("URL", AppInfo.gameInstruction);
                getActivity().startActivity(intent);
                return true;
            }
        });

        Preference privacyPolicy = findPreference("privacy_policy");
        privacyPolicy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                intent.putExtra("TITLE", getActivity().getResources().getString(R.string.privacy_policy));
                intent.putExtra("URL", DevController.privacyPageUrl());
                getActivity().startActivity(intent);
                return true;
            }
        });

        Preference termofservice = findPreference("term_of_service");
        termofservice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                intent.putExtra("TITLE", getActivity().getResources().getString(R.string.term_of_service));
                intent.putExtra("URL", DevController.termPageUrl());
                getActivity().startActivity(intent);
                return true;
            }
        });

        Preference about = findPreference("about");
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // 清缓存
        Preference cleanCache = findPreference("clean_cache");
        cleanCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The cache is only cleared after the user confirms in this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),  R.style.StackedAlertDialogStyle);
                builder.setTitle(getString(R.string.warning));
                builder.setMessage(getString(R.string.clean_cache_tip));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The success toast is shown as soon as cleanAllCache returns.
                        GameResourceCache.getInstance().cleanAllCache();
                        HalloToastUtils.showNormalToast(getActivity(), R.string.clean_cache_success_tip);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; nothing is deleted.
                        dialog.dismiss();
                    }
                });
                builder.show();
                return true;
            }
        });





    }

    /**
     * Relaunches the app at its launcher activity. The new launch activity is started first and
     * all tracked activities are finished after that, so the app comes back up with the locale set
     * just before.
     */
    public void reStartApp() {
        Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the launch
        // activity in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        HalloCommon.finishAllActivity();
    }
}
