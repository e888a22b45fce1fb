/*
 * Builds the camera settings screen from a preference XML and keeps each list's summary in step
 * with its stored value, both when the screen opens and in change listeners. onCreate looks up
 * each preference by key and attaches its listeners. It then opens the front and back cameras one
 * after the other to build picture-resolution lists from their supported sizes. The size helpers
 * sort sizes into aspect-ratio groups and pick a few per group measured against the screen width.
 * Face detection support, gathered from both cameras into one field, decides at the end of
 * onCreate whether that preference stays. Video-size lists fall back to memory-based defaults
 * until the user changes them.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarerio.camerax.R;
import com.pridatia.ads.omoshiroilib.glessential.CameraPreview;
import com.pridatia.ads.omoshiroilib.service.NotificationService;
import com.pridatia.ads.omoshiroilib.util.DisplayUtil;
import com.pridatia.ads.omoshiroilib.util.FirebaseEvent;
import com.pridatia.ads.omoshiroilib.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CameraSettingsFragment extends PreferenceFragment {
    /**
     * Host activity, cast once in onCreate; setupCameraResolutions reads shared preferences
     * through it, and onCreate uses it for the package manager.
     */
    private SettingsActivity activity;
    /**
     * The four size lists found in onCreate. The batch_ pair holds video sizes and the other two
     * hold picture sizes.
     */
    private ListPreference rear_resolution_preference, front_resolution_preference, batch_rear_preference, batch_front_preference;
    /**
     * Starts false and is only ever ORed true by setupCameraResolutions, so one camera with face
     * detection is enough to keep the preference.
     */
    private boolean mfaceDetectionSupported;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The host must be a SettingsActivity or the cast below throws. The XML must be added
        // before any findPreference call, or every lookup returns null.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        this.activity = (SettingsActivity) getActivity();

        findPreference("preference_screen");
        PreferenceManager.getDefaultSharedPreferences(this.activity);
        getArguments();
        {
            final SwitchPreference switchPreference = (SwitchPreference) findPreference("preference_location_tags");
            switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    // A SwitchPreference passes its new state as a Boolean, so "true" means the
                    // switch was turned on. Location updates start or stop to match it.
                    if (obj.toString().equals("true")) {
                        LocationHelper.getInstance(MyGalaxyxApplication.getInstance()).startLocationUpdates();
                        CameraSettingsFragment.this.getActivity();
                    } else {
                        LocationHelper.getInstance(MyGalaxyxApplication.getInstance()).stopLocationUpdates();
                        CameraSettingsFragment.this.getActivity();
                    }
                    // Returning true lets the preference store the new value.
                    return true;
                }
            });
        }

        {
            // default camera
            final ListPreference lp = (ListPreference) findPreference("preference_default_camera");
            // Sets the summary from the stored value. An unset or unknown value keeps whatever
            // summary the XML gives.
            String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_default_camera", null);
            if (value != null) {
                if (value.equals("default_rear_camera")) {
                    lp.setSummary("Rear camera");
                } else if (value.equals("default_front_camera")) {
                    lp.setSummary("Front camera");
                }
            }

            lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    // The listener runs before the new value is stored, so it reads the mapping
                    // from obj and not from the preference.
                    String value = obj.toString();
                    if (value != null) {
                        if (value.equals("default_rear_camera")) {
                            lp.setSummary("Rear camera");
                        } else if (value.equals("default_front_camera")) {
                            lp.setSummary("Front camera");
                        }
                    }
                    return true;
                }
            });
        }

        {
            // stamp date
            final ListPreference lp = (ListPreference) findPreference("preference_stamp_dateformat");
            // Same stored-value-to-summary mapping as the listener below. For example,
            // "preference_stamp_dateformat_ddmmyyyy" shows "dd/mm/yyyy".
            String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_stamp_dateformat", null);
            if (value != null) {
                if (value.equals("preference_stamp_dateformat_default")) {
                    lp.setSummary("Default");
                } else if (value.equals("preference_stamp_dateformat_yyyymmdd")) {
                    lp.setSummary("yyyy/mm/dd");
                } else if (value.equals("preference_stamp_dateformat_ddmmyyyy")) {
                    lp.setSummary("dd/mm/yyyy");
                } else if (value.equals("preference_stamp_dateformat_mmddyyyy")) {
                    lp.setSummary("mm/dd/yyyy");
                } else if (value.equals("preference_stamp_dateformat_none")) {
                    lp.setSummary("None");
                }
            }

            lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    String value = obj.toString();
                    if (value != null) {
                        if (value.equals("preference_stamp_dateformat_default")) {
                            lp.setSummary("Default");
                        } else if (value.equals("preference_stamp_dateformat_yyyymmdd")) {
                            lp.setSummary("yyyy/mm/dd");
                        } else if (value.equals("preference_stamp_dateformat_ddmmyyyy")) {
                            lp.setSummary("dd/mm/yyyy");
                        } else if (value.equals("preference_stamp_dateformat_mmddyyyy")) {
                            lp.setSummary("mm/dd/yyyy");
                        } else if (value.equals("preference_stamp_dateformat_none")) {
                            lp.setSummary("None");
                        }
                    }
                    return true;
                }
            });
        }

        {
            // stamp time
            final ListPreference lp = (ListPreference) findPreference("preference_stamp_timeformat");
            // Maps the stored time format to a summary such as "12 hour". Unknown values leave the
            // summary unchanged.
            String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_stamp_timeformat", null);
            if (value != null) {
                if (value.equals("preference_stamp_timeformat_default")) {
                    lp.setSummary("Default");
                } else if (value.equals("preference_stamp_timeformat_12hour")) {
                    lp.setSummary("12 hour");
                } else if (value.equals("preference_stamp_timeformat_24hour")) {
                    lp.setSummary("24 hour");
                } else if (value.equals("preference_stamp_timeformat_none")) {
                    lp.setSummary("None");
                }
            }

            lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    String value = obj.toString();
                    if (value != null) {
                        if (value.equals("preference_stamp_timeformat_default")) {
                            lp.setSummary("Default");
                        } else if (value.equals("preference_stamp_timeformat_12hour")) {
                            lp.setSummary("12 hour");
                        } else if (value.equals("preference_stamp_timeformat_24hour")) {
                            lp.setSummary("24 hour");
                        } else if (value.equals("preference_stamp_timeformat_none")) {
                            lp.setSummary("None");
                        }
                    }
                    return true;
                }
            });
        }

        {
            final ListPreference lp = (ListPreference) findPreference("preference_volume");
            // Shows which action the volume keys are set to, using the same mapping as the
            // listener.
            String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_volume", null);
            if (value != null) {
                if (value.equals("volume_take_pictures")) {
                    lp.setSummary("Take pictures");
                } else if (value.equals("volume_record_video")) {
                    lp.setSummary("Record video");
                } else if (value.equals("volume_zoom")) {
                    lp.setSummary("Zoom");
                } else if (value.equals("volume_system_volume")) {
                    lp.setSummary("System volume");
                }
            }

            lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    String value = obj.toString();
                    // Each recognised value updates the summary and passes the same label to
                    // FirebaseEvent.sendEvent under "set_click_volumekey_para". Unknown values do
                    // neither.
                    if (value != null) {
                        if (value.equals("volume_take_pictures")) {
                            preference.setSummary("Take pictures");
                            FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_volumekey_para", "Take pictures");

                        } else if (value.equals("volume_record_video")) {
                            preference.setSummary("Record video");
                            FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_volumekey_para", "Record video");

                        } else if (value.equals("volume_zoom")) {
                            preference.setSummary("Zoom");
                            FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_volumekey_para", "Zoom");

                        } else if (value.equals("volume_system_volume")) {
                            preference.setSummary("System volume");
                            FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_volumekey_para", "System volume");

                        }
                    }
                    return true;
                }
            });
            lp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    CameraSettingsFragment.this.getActivity();
                    return true;
                }
            });
        }


        {
            final ListPreference lp = (ListPreference) findPreference("preference_grid");
            // Grid summary comes from the stored value: none, 3x3 or square.
            String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_grid", null);
            if (value != null) {
                if (value.equals("preference_grid_none")) {
                    lp.setSummary("None");
                } else if (value.equals("preference_grid_3x3")) {
                    lp.setSummary("3x3");
                } else if (value.equals("preference_grid_square")) {
                    lp.setSummary("Square");
                }
            }

            lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    String value = obj.toString();
                    // Grid changes report the label under "set_click_grid_para", in the same way
                    // as the volume list.
                    if (value != null) {
                        if (value.equals("preference_grid_none")) {
                            preference.setSummary("None");
                            FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_grid_para", "None");

                        } else if (value.equals("preference_grid_3x3")) {
                            preference.setSummary("3x3");
                            FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_grid_para", "3x3");

                        } else if (value.equals("preference_grid_square")) {
                            preference.setSummary("Square");
                            FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_grid_para", "Square");
                        }
                    }
                    return true;
                }
            });
            lp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    CameraSettingsFragment.this.getActivity();
                    return true;
                }
            });
        }
        {
            final ListPreference lp = (ListPreference) findPreference("preference_timer");
            String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("preference_timer", null);

            // The timer value is shown with an "S" suffix, so a stored "3" reads "3S". An unset
            // value keeps the XML summary.
            if (value != null) {
                lp.setSummary(value + "S");
            }


            lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    String value = obj.toString();
                    if (value != null) {
                        preference.setSummary(value + "S");
                        // The event carries the same suffixed text as the summary.
                        FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_timer_para", value + "S");
                    }
                    return true;
                }
            });
            lp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    CameraSettingsFragment.this.getActivity();
                    return true;
                }
            });

        }

        Preference preference_version = (Preference) findPreference("preference_version");
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks only for the basic package info; versionName and versionCode are all
            // this screen reads.
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

            // Produces, for example, "v1.2(12)" for version name 1.2 and code 12. If the lookup
            // fails, the stack trace is printed and the summary is left as it was.
            preference_version.setSummary("v" + packageInfo.versionName + "(" + packageInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        preference_version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public final boolean onPreferenceClick(Preference preference) {
                // Returning false leaves the click unhandled by this listener, after the store
                // page has been opened.
                CameraSettingsFragment.openAppStorePage(getActivity(), getActivity().getPackageName());
                return false;
            }
        });
        Preference preference_rate = (Preference) findPreference("preference_rate");
        preference_rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public final boolean onPreferenceClick(Preference preference) {
                // Builds the rate dialog from dialog_rate. "later" only dismisses it, while "rate"
                // opens the store page and then dismisses it.
                View view = View.inflate(getActivity(), R.layout.dialog_rate, null);
                Button sendButton = (Button) view.findViewById(R.id.rate);
                TextView naButton = (TextView) view.findViewById(R.id.later);
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(view);
                // The transparent window background lets the layout's own background show alone.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                naButton.setOnClickListener(new DismissDialogClickListener(dialog));
                sendButton.setOnClickListener(new RateAppClickListener(CameraSettingsFragment.this, dialog));
                dialog.show();
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // The size is set after show(), from the values 306 and 385 passed through the
                // helper and rounded. Touching outside the dialog does not close it.
                layoutParams.width = Math.round(com.donkingliang.imagesingleselector.d.a_2.a(getActivity(), 306.0F));
                layoutParams.height = Math.round(com.donkingliang.imagesingleselector.d.a_2.a(getActivity(), 385.0F));
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(layoutParams);
                return false;
            }
        });
        Preference preference_share = (Preference) findPreference("preference_share");
        preference_share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public final boolean onPreferenceClick(Preference preference) {
                try {
                    // Offers a plain-text share of the subject and message resources through a
                    // chooser. Any exception is printed and the click is still reported as
                    // unhandled.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.preference_share_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.preference_share_message));
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.preference_share)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        Preference mirror = findPreference("preference_f_camera_mirror");
        // These three switch listeners only accept the change by returning true; the switch itself
        // stores the Boolean.
        mirror.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if ((Boolean) o)
                    CameraSettingsFragment.this.getActivity();
                else
                    CameraSettingsFragment.this.getActivity();
                return true;
            }
        });

        Preference shutterSound = findPreference("preference_shutter_sound");
        shutterSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if ((Boolean) o)
                    CameraSettingsFragment.this.getActivity();
                else
                    CameraSettingsFragment.this.getActivity();
                return true;
            }
        });

        Preference floatingCameraButton = findPreference("preference_floating_camera_button");
        floatingCameraButton.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if ((Boolean) o)
                    CameraSettingsFragment.this.getActivity();
                else
                    CameraSettingsFragment.this.getActivity();
                return true;
            }
        });


        {
            // notification push
            final SwitchPreference notificationpush_preference = (SwitchPreference) findPreference("preference_notification_push");

            // Shows the stored push setting, defaulting to off, read through the application
            // context instead of the activity.
            if (PreferenceManager.getDefaultSharedPreferences(MyGalaxyxApplication.getInstance()).getBoolean("preference_notification_push", false)) {
                notificationpush_preference.setChecked(true);
            } else {
                notificationpush_preference.setChecked(false);
            }

            // 设置监听
            notificationpush_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public final boolean onPreferenceChange(Preference preference, Object obj) {
                    // The new state starts or stops NotificationService. The returned true then
                    // lets the switch store it.
                    boolean value = (Boolean) obj;
                    if (value) {
                        NotificationService.start(MyGalaxyxApplication.getInstance());
                        MyGalaxyxApplication.getInstance();
                    } else {
                        NotificationService.stop(MyGalaxyxApplication.getInstance());
                        MyGalaxyxApplication.getInstance();
                    }

                    return true;
                }
            });
        }


        final Preference privacy_policy_preference = (Preference) findPreference("preference_privacy_policy");
        privacy_policy_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public final boolean onPreferenceClick(Preference preference) {
                // Shows the privacy policy text in a plain dialog with only an OK button that
                // closes it.
                if (privacy_policy_preference.getKey().equals("preference_privacy_policy")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle(getActivity().getResources().getString(R.string.preference_privacy_policy));
                    dialog.setMessage(getActivity().getResources().getString(R.string.privacy_policy));
                    dialog.setPositiveButton(android.R.string.ok, null);
                    dialog.show();
                }
                return false;
            }
        });

        {
            // Every list gets three entries first, so none is empty. setupCameraResolutions
            // replaces the two picture lists; if a camera cannot be opened, its list keeps these
            // three and is disabled.
            rear_resolution_preference = (ListPreference) findPreference("rear_camera_resolution");
            front_resolution_preference = (ListPreference) findPreference("front_camera_resolution");
            batch_rear_preference = (ListPreference) findPreference("rear_camera_video_size");
            batch_front_preference = (ListPreference) findPreference("front_camera_video_size");
            String entries[] = new String[]{"1", "2", "3"};
            rear_resolution_preference.setEntries(entries);
            rear_resolution_preference.setEntryValues(entries);
            rear_resolution_preference.setDefaultValue("1");
            front_resolution_preference.setEntries(entries);
            front_resolution_preference.setEntryValues(entries);
            front_resolution_preference.setDefaultValue("1");
            batch_rear_preference.setEntries(entries);
            batch_rear_preference.setEntryValues(entries);
            batch_rear_preference.setDefaultValue("1");
            batch_front_preference.setEntries(entries);
            batch_front_preference.setEntryValues(entries);
            batch_front_preference.setDefaultValue("1");
            // Front runs before back. Face detection is shown when either camera supports it.
            setupCameraResolutions(Camera.CameraInfo.CAMERA_FACING_FRONT);
            setupCameraResolutions(Camera.CameraInfo.CAMERA_FACING_BACK);

            // set video size

            batch_rear_preference.setEntries(R.array.preference_video_size_entries);
            // Video size lists drop the placeholders for the entries and values from the array
            // resources.
            batch_rear_preference.setEntryValues(R.array.preference_video_size_values);

            // Until the user has changed the rear video size, which RearVideoSizeChangeListener
            // records as change_rear_video_size, each opening overwrites the stored value. With
            // 2048 or less from getTotalMemoryMb it becomes the general default (summary VGA),
            // otherwise the rear default (summary FHD). ListPreference.setValue also stores the
            // value, so the default is persisted.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyGalaxyxApplication.getInstance());
            if (!preferences.getBoolean("change_rear_video_size", false)) {
                if (MyGalaxyxApplication.getTotalMemoryMb() <= 2048) {
                    batch_rear_preference.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                    batch_rear_preference.setSummary("VGA 640x480");
                } else {
                    batch_rear_preference.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
                    batch_rear_preference.setSummary("FHD 1920x1080");
                }
            } else {
                // Once the user has chosen, the summary follows the stored value, for example
                // "video_size_hd" shows "HD 1280x720".
                String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("rear_camera_video_size", null);
                if (value != null) {
                    if (value.equals("video_size_fhd")) {
                        batch_rear_preference.setSummary("FHD 1920x1080");
                    } else if (value.equals("video_size_1_1")) {
                        batch_rear_preference.setSummary("1:1 1440x1440");
                    } else if (value.equals("video_size_hd")) {
                        batch_rear_preference.setSummary("HD 1280x720");
                    } else if (value.equals("video_size_vga")) {
                        batch_rear_preference.setSummary("VGA 640x480");
                    }
                }
            }

            batch_rear_preference.setOnPreferenceChangeListener(new RearVideoSizeChangeListener());

            batch_front_preference.setEntries(R.array.preference_video_size_entries);
            batch_front_preference.setEntryValues(R.array.preference_video_size_values);

            SharedPreferences preferences2 = PreferenceManager.getDefaultSharedPreferences(MyGalaxyxApplication.getInstance());
            // Front list follows the same rule with change_front_video_size, except that its
            // higher-memory default is shown as HD 1280x720.
            if (!preferences2.getBoolean("change_front_video_size", false)) {
                if (MyGalaxyxApplication.getTotalMemoryMb() <= 2048) {
                    batch_front_preference.setValue(getResources().getString(R.string.preference_default_camera_video_size));
                    batch_front_preference.setSummary("VGA 640x480");
                } else {
                    batch_front_preference.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
                    batch_front_preference.setSummary("HD 1280x720");
                }
            } else {
                String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("front_camera_video_size", null);
                if (value != null) {
                    if (value.equals("video_size_fhd")) {
                        batch_front_preference.setSummary("FHD 1920x1080");
                    } else if (value.equals("video_size_1_1")) {
                        batch_front_preference.setSummary("1:1 1440x1440");
                    } else if (value.equals("video_size_hd")) {
                        batch_front_preference.setSummary("HD 1280x720");
                    } else if (value.equals("video_size_vga")) {
                        batch_front_preference.setSummary("VGA 640x480");
                    }
                }
            }

            batch_front_preference.setOnPreferenceChangeListener(new FrontVideoSizeChangeListener());


            rear_resolution_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    CameraSettingsFragment.this.getActivity();
                    return true;
                }
            });

            front_resolution_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public final boolean onPreferenceClick(Preference preference) {
                    CameraSettingsFragment.this.getActivity();
                    return true;
                }
            });
        }

        Preference saveLocationPreference = (Preference) findPreference("preference_save_location");
        saveLocationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public final boolean onPreferenceClick(Preference preference) {
                CameraSettingsFragment.this.getActivity();
                // The fragment saves the chosen folder itself when it is dismissed.
                new FolderPickerFragment().show(CameraSettingsFragment.this.getFragmentManager(), "FOLDER_FRAGMENT");

                return true;
            }
        });

        final Preference reset_preference = (Preference) findPreference("preference_reset");
        reset_preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public final boolean onPreferenceClick(Preference preference) {
                if (reset_preference.getKey().equals("preference_reset")) {
                    // Only a "yes" answer resets. A "no" answer just closes the dialog.
                    AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.preference_reset).setMessage(R.string.preference_reset_question).setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                            // Clears every default shared preference. commit writes synchronously,
                            // so the cleared state is already stored before the broadcast asks the
                            // main activity to restart.
                            editor.clear();
                            editor.commit();

                            // Notifications stop because the cleared push setting reads as off by
                            // default.
                            NotificationService.stop(MyGalaxyxApplication.getInstance());

                            getActivity().sendBroadcast(new Intent("restart_main_activity"));
                            getActivity().finish();
                        }
                    }).setNegativeButton(R.string.answer_no, null);
                    alertdialog.show();
                }
                return false;
            }
        });

        // Must come after both setupCameraResolutions calls. If neither camera reported face
        // detection, including when neither could be opened, the preference is removed from the
        // common category.
        if (!mfaceDetectionSupported) {
            PreferenceCategory common = (PreferenceCategory) findPreference("preference_common");
            Preference face_detection = (Preference) findPreference("preference_face_detection");
            common.removePreference(face_detection);
        }
    }

    /**
     * Folder picker for the save location. It writes the chosen folder to preference_save_location
     * when it closes.
     */
    public static final class FolderPickerFragment extends FolderChooserDialog {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            // Writes only when an activity is attached, a folder was picked and it differs from
            // the location the activity's saveLocationHelper reports. apply stores it in the
            // background, and the dialog then closes normally.
            SettingsActivity activity = (SettingsActivity) getActivity();
            String saveLocation = selectedFolder;
            if (activity != null && saveLocation != null) {
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                if (!activity.saveLocationHelper.getSaveLocation().equals(saveLocation)) {
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("preference_save_location", saveLocation);
                    editor.apply();
                }
            }
            super.onDismiss(dialog);
        }
    }

    /**
     * Returns false only for ActivityNotFoundException, when no app can take the intent; any other
     * exception still propagates.
     */
    private static boolean startActivitySafely(Context context, Intent intent) {
        boolean started = true;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            started = false;
        }
        return started;
    }

    /**
     * Tries the Play Store app for the package first, then the store's web page with no package
     * set so any browser can open it. If neither starts, a toast is shown.
     */
    public static void openAppStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName)).setPackage("com.android.vending");
        if (!startActivitySafely(context, intent)) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).setPackage(null);
            if (!startActivitySafely(context, intent)) {
                Toast.makeText(context, context.getString(R.string.no_google_play_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Fills the picture resolution list of the given camera and reads its face detection support.
    private void setupCameraResolutions(int camera_id) {

        Camera camera = null;
        try {
            // Camera.open throws a RuntimeException when the camera is missing or busy. Then
            // nothing is changed for this camera, and its picture-size list, which still holds
            // the placeholder entries that no camera can take, is disabled.
            camera = Camera.open(camera_id);
            // A null camera returns early, leaving this camera's list enabled but unchanged.
            if (camera == null)
                return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            (camera_id == Camera.CameraInfo.CAMERA_FACING_BACK ? rear_resolution_preference : front_resolution_preference).setEnabled(false);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        // Support is ORed in, so a camera without face detection never clears what the other
        // camera reported.
        mfaceDetectionSupported |= parameters.getMaxNumDetectedFaces() > 0;
        // The camera is released as soon as the parameters are read. Everything below works only
        // on the size list.
        camera.release();

        int screenWidth = DisplayUtil.getScreenWidth(CameraSettingsFragment.this.getActivity());
        int screenHeight = DisplayUtil.getScreenHeight(CameraSettingsFragment.this.getActivity());
        // Target ratio is screen height over width, for example 2340/1080 ≈ 2.17. If no picture
        // size is within 0.05 of it, 16:9 is used when present, else 4:3.
        double targetRatio = (double) screenHeight / screenWidth;
        if (CameraSettingsFragment.hasSizeWithRatio(sizes, targetRatio)) {
        } else if (CameraSettingsFragment.hasSizeWithRatio(sizes, 16.0f / 9.0f)) {
            targetRatio = 16.0f / 9.0f;
        } else {
            targetRatio = 4.0f / 3.0f;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Any id other than CAMERA_FACING_BACK is treated as the front camera.
        if (camera_id == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // Options are at most nine deduplicated sizes. If there are none, the list keeps its
            // placeholders and stays enabled.
            List<Camera.Size> sizes2 = buildSizeOptions(sizes);
            if (sizes2 != null && sizes2.size() != 0) {
                List<String> resolutions_labels = new ArrayList<>();
                List<String> resolutions_values = new ArrayList<>();
                for (int i = 0; i < sizes2.size(); ++i) {
                    Camera.Size size = sizes2.get(i);
                    String label = formatResolutionLabel(size.width, size.height);
                    resolutions_labels.add(label);
                    // Each entry value is "width height", for example "4000 3000"; the summary
                    // code and listener split on that space.
                    String value = "" + size.width + " " + size.height;
                    resolutions_values.add(value);
                }
                CharSequence[] entries = new CharSequence[resolutions_labels.size()];
                CharSequence[] entry_values = new CharSequence[resolutions_values.size()];
                for (int i = 0; i < resolutions_labels.size(); ++i) {
                    entries[i] = resolutions_labels.get(i);
                }
                for (int i = 0; i < resolutions_values.size(); ++i) {
                    entry_values[i] = resolutions_values.get(i);
                }

                rear_resolution_preference.setEntries(entries);
                rear_resolution_preference.setEntryValues(entry_values);

                // A single space marks "never chosen". The default is then picked from all
                // supported sizes near the target ratio, so it need not be one of the listed
                // options.
                String value = pref.getString("rear_camera_resolution", " ");
                if (value.equals(" ")) {
                    Camera.Size size = findClosestPictureSize(sizes, targetRatio, false);
                    if (size != null)
                        value = size.width + " " + size.height;
                }
                // setValue also stores the value, so the picked default is saved even if the user
                // never opens the list.
                rear_resolution_preference.setValue(value);

                rear_resolution_preference.setKey("rear_camera_resolution");

                // A value without two space-separated parts, such as the bare " " sentinel, which
                // splits into no parts, shows "error". Otherwise "4000 3000" shows "4000x3000".
                // Both parts must be integers.
                String[] values = String.valueOf(value).split(" ");
                if (values.length < 2) {
                    rear_resolution_preference.setSummary("error");
                } else {
                    int int1 = Integer.valueOf(values[0]);
                    int int2 = Integer.valueOf(values[1]);
                    rear_resolution_preference.setSummary("" + int1 + "x" + int2);
                }

                // Reports the aspect ratio label of the new size under "set_click_rearratio_para"
                // along with updating the summary.
                rear_resolution_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public final boolean onPreferenceChange(Preference preference, Object obj) {
                        String str = String.valueOf(obj);
                        String[] values = str.split(" ");
                        if (values.length < 2) {
                            preference.setSummary("error");
                        } else {
                            int int1 = Integer.valueOf(values[0]);
                            int int2 = Integer.valueOf(values[1]);
                            preference.setSummary("" + int1 + "x" + int2);
                            FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_rearratio_para", CameraPreview.getAspectRatio(int1, int2));
                        }
                        return true;
                    }
                });
            }
        } else {
            // Front list is built the same way. Its default is the tallest size at the target
            // ratio rather than the best size for the screen, and its event name is
            // "set_click_forntratio_para".
            List<Camera.Size> sizes2 = buildSizeOptions(sizes);
            if (sizes2 != null && sizes2.size() != 0) {
                List<String> resolutions_labels = new ArrayList<>();
                List<String> resolutions_values = new ArrayList<>();
                for (int i = 0; i < sizes2.size(); ++i) {
                    Camera.Size size = sizes2.get(i);
                    String label = formatResolutionLabel(size.width, size.height);
                    resolutions_labels.add(label);
                    String value = "" + size.width + " " + size.height;
                    resolutions_values.add(value);
                }
                CharSequence[] entries = new CharSequence[resolutions_labels.size()];
                CharSequence[] entry_values = new CharSequence[resolutions_values.size()];
                for (int i = 0; i < resolutions_labels.size(); ++i) {
                    entries[i] = resolutions_labels.get(i);
                }
                for (int i = 0; i < resolutions_values.size(); ++i) {
                    entry_values[i] = resolutions_values.get(i);
                }

                front_resolution_preference.setEntries(entries);
                front_resolution_preference.setEntryValues(entry_values);

                String value = pref.getString("front_camera_resolution", " ");
                if (value.equals(" ")) {
                    Camera.Size size = findClosestPictureSize(sizes, targetRatio, true);
                    if (size != null)
                        value = size.width + " " + size.height;
                }
                front_resolution_preference.setValue(value);

                front_resolution_preference.setKey("front_camera_resolution");

                String[] values = String.valueOf(value).split(" ");
                if (values.length < 2) {
                    front_resolution_preference.setSummary("error");
                } else {
                    int int1 = Integer.valueOf(values[0]);
                    int int2 = Integer.valueOf(values[1]);
                    front_resolution_preference.setSummary("" + int1 + "x" + int2);
                }

                front_resolution_preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public final boolean onPreferenceChange(Preference preference, Object obj) {
                        String str = String.valueOf(obj);
                        String[] values = str.split(" ");
                        if (values.length < 2) {
                            preference.setSummary("error");
                        } else {
                            int int1 = Integer.valueOf(values[0]);
                            int int2 = Integer.valueOf(values[1]);
                            preference.setSummary("" + int1 + "x" + int2);
                            FirebaseEvent.sendEvent(CameraSettingsFragment.this.getActivity(), "set_click_forntratio_para", CameraPreview.getAspectRatio(int1, int2));
                        }
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The white background and the removed list dividers are applied on every resume, once the
        // list view exists.
        getView().setBackgroundColor(Color.WHITE);
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setDivider(null);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps sizes whose width/height is strictly within 0.05 of targetRatio, then picks the
     * tallest (front) or the best for the screen (rear). With no match it falls back to the first
     * supported size, so sizes must not be empty.
     */
    private Camera.Size findClosestPictureSize(List<Camera.Size> sizes, double targetRatio, boolean fronts) {
        final double ASPECT_TOLERANCE = 0.05;
        List<Camera.Size> ratiosizes = new ArrayList<>();
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE) {
                ratiosizes.add(size);
            }
        }

        Camera.Size size;
        if (fronts)
            size = findTallestSize(ratiosizes);
        else
            size = findBestSizeForScreen(ratiosizes);
        if (size == null)
            size = sizes.get(0);
        return size;

    }

    /**
     * Returns true at the first size within 0.05 (inclusive) of targetRatio. A null list gives
     * false. For example, 1920x1080 gives 1.778 and matches 16/9.
     */
    private static boolean hasSizeWithRatio(List<Camera.Size> sizes, double targetRatio) {
        final double ASPECT_TOLERANCE = 0.05;
        if (sizes == null)
            return false;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE)
                return true;
        }
        return false;
    }

    /**
     * Returns null for a null or empty list. Otherwise the list may still be empty if no size
     * falls in any group.
     */
    private List<Camera.Size> buildSizeOptions(List<Camera.Size> sizes) {

        List<Camera.Size> options = null;
        if (sizes != null && sizes.size() != 0) {
            int screenWidth = DisplayUtil.getScreenWidth(CameraSettingsFragment.this.getActivity());
            int screenHeight = DisplayUtil.getScreenHeight(CameraSettingsFragment.this.getActivity());
            final double ASPECT_TOLERANCE = 0.05;
            List<Camera.Size> sizes_4_3 = new ArrayList<>();
            List<Camera.Size> sizes_1_1 = new ArrayList<>();
            List<Camera.Size> sizes_theirs = new ArrayList<>();

            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;

                // Each size joins the first group it matches, checked in the order 1:1, 4:3,
                // screen ratio, 16:9. Screen-ratio and 16:9 sizes share one group, and all other
                // ratios are dropped.
                if (Math.abs(ratio - 1.0) < ASPECT_TOLERANCE) {
                    sizes_1_1.add(size);
                } else if (Math.abs(ratio - 4.0 / 3.0) < ASPECT_TOLERANCE) {
                    sizes_4_3.add(size);
                } else if (Math.abs(ratio - screenHeight / (double) screenWidth) < ASPECT_TOLERANCE) {
                    sizes_theirs.add(size);
                } else if (Math.abs(ratio - 16.0 / 9.0) < ASPECT_TOLERANCE) {
                    sizes_theirs.add(size);
                }
            }

            // Three picks per group in the order screen/16:9, 4:3, 1:1, which is also the order
            // shown in the list. An empty group yields nulls that are skipped below.
            List<Camera.Size> theseSizes = new ArrayList<>();

            theseSizes.add(findTallestSize(sizes_theirs));
            theseSizes.add(findBestSizeForScreen(sizes_theirs));
            theseSizes.add(findNearestSizeForScreen(sizes_theirs));

            theseSizes.add(findTallestSize(sizes_4_3));
            theseSizes.add(findBestSizeForScreen(sizes_4_3));
            theseSizes.add(findNearestSizeForScreen(sizes_4_3));

            theseSizes.add(findTallestSize(sizes_1_1));
            theseSizes.add(findBestSizeForScreen(sizes_1_1));
            theseSizes.add(findNearestSizeForScreen(sizes_1_1));


            options = new ArrayList<>();
            for (Camera.Size size : theseSizes) {
                // Camera.Size equality compares width and height, so the same size picked twice
                // appears once, in its first position.
                if (size != null && !options.contains(size)) {
                    options.add(size);
                }
            }
        }
        return options;
    }

    /**
     * Returns the size with the greatest height, the earliest one on ties, or null for an empty
     * list. Heights 720, 3000, 1080 give the 3000 entry.
     */
    private static Camera.Size findTallestSize(List<Camera.Size> sizes) {
        Camera.Size current_size = null;
        if (sizes.size() == 0)
            return current_size;
        current_size = sizes.get(0);
        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (size.height > current_size.height) {
                current_size = size;
            }
        }
        return current_size;
    }

    /**
     * The screen width serves as the minimum height. midheight is the average of the tallest
     * height and the height nearest the screen width. Example with width 1080 and heights 3000,
     * 2250, 1080, 720: nearest is 1080, midheight (3000+1080)/2 = 2040. Candidates at or above it
     * are 3000 and 2250, and 2250 is closer, so it wins. Empty input gives null.
     */
    private Camera.Size findBestSizeForScreen(List<Camera.Size> sizes) {
        Camera.Size current_size = null;
        if (sizes.size() == 0)
            return current_size;
        int min = DisplayUtil.getScreenWidth(CameraSettingsFragment.this.getActivity());
        Camera.Size tallest_size = findTallestSize(sizes);
        current_size = findNearestSizeForScreen(sizes);
        int midheight = (tallest_size.height + current_size.height) / 2;
        List<Camera.Size> candidates1 = new ArrayList<>();
        for (int i = 0; i < sizes.size(); ++i) {
            Camera.Size size = sizes.get(i);
            if (size.height >= midheight && size.height >= min)
                candidates1.add(size);
        }
        // Only two or more sizes above midheight use this branch. A single one falls through to
        // the search below midheight.
        if (candidates1.size() > 1) {
            current_size = candidates1.get(0);
            for (int i = 1; i < candidates1.size(); ++i) {
                Camera.Size size = candidates1.get(i);
                if (Math.abs(size.height - midheight) < Math.abs(current_size.height - midheight))
                    current_size = size;
            }
        } else {
            List<Camera.Size> candidates2 = new ArrayList<>();
            for (int i = 0; i < sizes.size(); ++i) {
                Camera.Size size = sizes.get(i);
                if (size.height <= midheight && size.height >= min)
                    candidates2.add(size);

            }
            // If nothing lies between the minimum and midheight, the size nearest the screen width
            // is kept.
            if (candidates2.size() > 0) {
                current_size = candidates2.get(0);
                for (int i = 1; i < candidates2.size(); ++i) {
                    Camera.Size size = candidates2.get(i);
                    if (Math.abs(midheight - size.height) < Math.abs(midheight - current_size.height))
                        current_size = size;
                }
            }
        }
        return current_size;
    }

    /**
     * Builds labels such as "4:3  (4000 x 3000, 12MP)" when getAspectRatio gives "4:3" or "1:1".
     * Any other ratio adds ", full screen" after the dimensions.
     */
    private static String formatResolutionLabel(int width, int height) {
        String label = CameraPreview.getAspectRatio(width, height);
        if (label.equals("4:3") || label.equals("1:1")) {
            label += "  (" + width + " x " + height;
        } else {
            label += "  (" + width + " x " + height + ", full screen";
        }

        label += ", ";
        // Megapixels are width times height over one million. 1920x1080 gives 2.0736, shown as
        // "2.07", with the decimal separator of the default locale.
        float MPs = (float) width * (float) height / 1000000.0f;
        // whole megapixel counts are shown without decimals, others with two
        label += (MPs == (int) MPs) ? Integer.toString((int) MPs) : String.format(Locale.getDefault(), "%.2f", MPs);
        label += "MP";
        label += ")";
        return label;
    }

    /**
     * Starts from the first size, even if it is below the screen width. It switches only to a size
     * whose height is closer to the screen width and not below it. Width 1080 with heights 720,
     * 1080 picks 1080. Empty input gives null.
     */
    private Camera.Size findNearestSizeForScreen(List<Camera.Size> sizes) {
        Camera.Size current_size = null;
        if (sizes.size() == 0)
            return current_size;
        int min = DisplayUtil.getScreenWidth(CameraSettingsFragment.this.getActivity());
        current_size = sizes.get(0);
        for (int i = 1; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (Math.abs(size.height - min) < Math.abs(current_size.height - min)) {
                if (size.height >= min)
                    current_size = size;
            }
        }
        return current_size;
    }
}
