/*
 * Shows an editable profile as a list of typed fields, tracks what the user changes, and gathers
 * those changes for saving. On creation it reads the profile and an update flag from the
 * arguments, and restores picker selections and added media. On view creation it records each
 * field's initial value and builds a ProfileFieldAdapter with a FieldListener as its callbacks.
 * Picker choices land in currentValues, and captured clips and picked images go into
 * addedDocuments and the matching visible row. On save, validateFields walks the attached rows,
 * flags errors and fills changedValues, deletedImageIds and newImages, while in view mode the edit
 * screen's returned profile resets every map and rebuilds the list.
 */
package app.form;

import app.util.StringUtils;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.location.LocationActivity;
import app.util.RequestFactory;
import app.media.picker.FragmentHost;
import app.media.picker.MediaPicker;
import app.http.ApiTask;
import money.whish.android.R;
import money.whish.android.activity.CaptureActivity;
import money.whish.android.activity.ProfileActivity;
import money.whish.android.request.RequestAccountDetailsNew;
import money.whish.android.response.BaseDocument;
import money.whish.android.response.BaseField;
import money.whish.android.response.Clip;
import money.whish.android.response.ResponseBean;
import money.whish.android.response.ResponseCity;
import money.whish.android.response.ResponseClipField;
import money.whish.android.response.ResponseDropdownField;
import money.whish.android.response.ResponseDropdownFields;
import money.whish.android.response.ResponseImageField;
import money.whish.android.response.ResponseMyProfile;
import money.whish.android.response.ResponseProfile;
import money.whish.android.response.ResponseState;
import money.whish.android.response.ResponseStateCityField;
import money.whish.android.response.ResponseStates;
import money.whish.android.response.ResponseTextField;
import app.adapters.DocumentAdapter;
import app.adapters.ProfileFieldAdapter;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.VoidResponseType;
import app.prefs.ServerConfig;
import app.session.Session;
import app.picker.dialog.ItemPickerFragment;

/**
 * T only types the option list taken by showOptionsDialog; callers pass raw lists of states or
 * field options.
 */
public class GeneralProfileFragment<T> extends BaseLocationFragment implements MediaPicker.ResultListener, ItemPickerFragment.ItemSelectListener {

	public static final int ZERO = 0;
	/**
	 * Read from the "profile" argument in onCreate and replaced when the edit screen returns a new
	 * one; onViewCreated dereferences it without a null check.
	 */
	public ResponseProfile profile;
	/**
	 * The field whose picker, capture or media pick is in progress. Result handlers read it back,
	 * and most of them clear it afterwards.
	 */
	public BaseField clickedField;
	/**
	 * Field id to value as loaded from the server, used to tell which values the user actually
	 * changed.
	 */
	public HashMap<String, String> initialValues = new HashMap<>();
	/**
	 * Field id to value chosen through pickers; kept across recreation under the "mValues" key.
	 */
	public HashMap<String, String> currentValues = new HashMap<>();
	/**
	 * Media added in this session, grouped by field id and kept across recreation.
	 */
	public HashMap<String, List<BaseDocument>> addedDocuments = new HashMap<>();

	public RecyclerView recyclerView;
	public ProfileHost host;
	/**
	 * The state selected before the latest state pick; picking a different state clears the stored
	 * city.
	 */
	public ResponseState previousState;
	public MediaPicker mediaPicker;

	public boolean isUpdate;
	/**
	 * -2 acts as a sentinel: a captured clip is added to its visible row only when this differs
	 * from -2.
	 */
	public int updatePosition = -2;
	/**
	 * Encoded uploads built by validateFields. SaveClickListener replaces this and the collections
	 * below with empty ones before each save.
	 */
	public List<RequestAccountDetailsNew.ImageUpload> newImages = new ArrayList<>();
	/**
	 * Ids returned by the upload endpoint, one per successful ImageUploadCallback.
	 */
	public List<String> uploadedImageIds = new ArrayList<>();
	public HashMap<String, String> changedValues = new HashMap<>();
	public ArrayList<String> deletedImageIds = new ArrayList<>();

	/**
	 * Implemented by the activity; onAttach picks it up only when the context implements it.
	 */
	public interface ProfileHost {
		void onFinished();

		ResponseStates getStateList();
	}

	@Override
	public int getLayoutResource(Bundle savedInstanceState) {
		return R.layout.frag_general_profile;
	}

	/**
	 * getInitialValues fills the existing initialValues map and returns that same map, so the
	 * assignment keeps one object. In update mode, logout and deactivate are hidden and the submit
	 * button is narrowed to wrap its text. Otherwise logout is shown, and deactivate appears only
	 * when the profile supplies a non-empty label.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView button = view.findViewById(R.id.submit);
		TextView logoutButton = view.findViewById(R.id.logout);
		TextView deactivateButton = view.findViewById(R.id.deactivate);
		recyclerView = view.findViewById(R.id.recycler);
		initialValues = getInitialValues(profile.getFields());
		button.setText(profile.getButton());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		if (isUpdate) {
			logoutButton.setVisibility(View.GONE);
			deactivateButton.setVisibility(View.GONE);
			button.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.height_35));
			params.weight = 0;
			button.setLayoutParams(params);
			button.setPadding((int) getResources().getDimension(R.dimen.padding_12dp), 0, (int) getResources().getDimension(R.dimen.padding_12dp), 0);
		} else {
			logoutButton.setVisibility(View.VISIBLE);

			if (!profile.getDeleteButton().isEmpty()) {
				deactivateButton.setVisibility(View.VISIBLE);
				deactivateButton.setText(profile.getDeleteButton());
				deactivateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The deactivate request carries an empty body; on success the session and
						// server config are wiped before the host is told to finish.
						String url = Session.instance.url + "auth/account/deactivate";
						ApiTask task = new ApiTask(url, true);
						task.setBody("");
						task.typeRef = new VoidResponseType();
						Session.instance.addDeviceInfo(task);
						task.listener = new BaseResponseHandler(GeneralProfileFragment.this) {
							@Override
							public void onSuccess(Object o) {
								Session.instance.clearSession();
								ServerConfig.instance.clear();
								host.onFinished();
							}
						};
						// With an empty confirmation message the request is sent at once;
						// otherwise it is sent only from the dialog's positive button.
						if (profile.getDeleteMessage().isEmpty()) {
							task.executeAsync();
						} else {
							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
							builder.setTitle(R.string.confirm);
							String message = profile.getDeleteMessage();
							builder.setMessage(message);
							builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									task.executeAsync();
								}
							});
							builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							androidx.appcompat.app.AlertDialog alertDialog = builder.show();

							StringUtils.tintButton(alertDialog, R.color.whish_pink, StringUtils.setButtonColorThenGet(alertDialog, R.color.whish_pink, alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), Color.WHITE));
						}
					}
				});
			} else {
				deactivateButton.setVisibility(View.GONE);
			}

			logoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The host is told to finish only through the runnable handed to
					// confirmLogout.
					RequestFactory.confirmLogout(null, callbacks, new Runnable() {
						@Override
						public void run() {
							host.onFinished();
						}
					});
				}
			});
		}

		// The saved Bundle goes to the adapter. The mSelectedState, mSelectedTown and
		// mInitialSelectedTown keys written in onSaveInstanceState are not read by onCreate, so
		// the adapter is the only place they can come back.
		recyclerView.setAdapter(createAdapter(savedInstanceState));
		button.setOnClickListener(new SaveClickListener(this));
		recyclerView.setNestedScrollingEnabled(false);
	}

	/**
	 * Searches only the currently attached rows, so a field scrolled out of view yields null. A
	 * visible nested list with an adapter is searched, and a match there is returned; otherwise
	 * the remaining rows are checked.
	 */
	public ProfileFieldAdapter.ImageViewHolder findImageHolder(RecyclerView mRecyclerView, String valueId) {
		for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
			// A radio group row whose nested search finds nothing falls through to the checks
			// below, so the outer scan keeps going.
			if (mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.RadioGroupViewHolder) {
				ProfileFieldAdapter.RadioGroupViewHolder holder = (ProfileFieldAdapter.RadioGroupViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
				if (holder.groupFieldsList.getVisibility() == View.VISIBLE) {
					if (holder.groupFieldsList.getAdapter() != null) {
						ProfileFieldAdapter.ImageViewHolder found = findImageHolder(holder.groupFieldsList, valueId);
						if (found != null) return found;
					}
				}
			}
			if (mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.DropdownListViewHolder) {
				ProfileFieldAdapter.DropdownListViewHolder holder = (ProfileFieldAdapter.DropdownListViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
				if (holder.itemsList.getVisibility() == View.VISIBLE) {
					if (holder.itemsList.getAdapter() != null) {
						ProfileFieldAdapter.ImageViewHolder found = findImageHolder(holder.itemsList, valueId);
						if (found != null) return found;
					}
				}
			} else if (mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.ImageViewHolder) {
				ProfileFieldAdapter.ImageViewHolder holder = (ProfileFieldAdapter.ImageViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
				ResponseImageField field = (ResponseImageField) holder.textInfoView.getTag();
				// Rows whose tag hasn't been set yet are skipped.
				if (field == null) {
					continue;
				} else if (field.getId().equals(valueId)) {
					return holder;
				}
			}
		}
		return null;
	}

	/**
	 * Adds the non-empty values of text, dropdown, list-dropdown and state/city fields to the
	 * shared initialValues map, keyed by field id. Other types are ignored and nothing is removed,
	 * so callers clear the map before reloading. A state/city field adds two entries, its state
	 * under getId and its city under getId2. For a list dropdown, only the nested fields of the
	 * chosen option are visited, recursively: with value "b" and fields {"a": [...], "b": [x]},
	 * only x is read.
	 */
	public final HashMap<String, String> getInitialValues(ArrayList<BaseField> fields) {
		for (int i = 0; i < fields.size(); i++) {
			BaseField field = fields.get(i);
			String type = field.getType();
			type.hashCode();
			switch (type) {
				case "text":
					ResponseTextField textField = (ResponseTextField) field;
					if (textField.getValue() != null && !textField.getValue().isEmpty()) {
						initialValues.put(textField.getId(), textField.getValue());
					}
					break;
				case "dropdown":
					ResponseDropdownField dropdownField = (ResponseDropdownField) field;
					if (dropdownField.getValue() != null && !dropdownField.getValue().isEmpty()) {
						initialValues.put(dropdownField.getId(), dropdownField.getValue());
					}
					break;
				case "listdropdown":
					ResponseDropdownFields dropDownField = (ResponseDropdownFields) field;
					if (dropDownField.getValue() != null && !dropDownField.getValue().isEmpty()) {
						initialValues.put(dropDownField.getId(), dropDownField.getValue());
						if (dropDownField.getFields() != null) {
							ArrayList<BaseField> fareValueField = (ArrayList<BaseField>) dropDownField.getFields().get(dropDownField.getValue());
							if (fareValueField != null)
								getInitialValues(fareValueField);
						}
					}
					break;
				case "stateCity":
					ResponseStateCityField stateCity = (ResponseStateCityField) field;
					if (stateCity.getValue() != null && !stateCity.getValue().isEmpty()) {
						initialValues.put(stateCity.getId(), stateCity.getValue());
					}

					if (stateCity.getValue2() != null && !stateCity.getValue2().isEmpty()) {
						initialValues.put(stateCity.getId2(), stateCity.getValue2());
					}
					break;
			}
		}

		new StringBuilder().append("getInitialValues mInitialValues = ").append(initialValues).toString();
		return initialValues;
	}

	/**
	 * Same row walk as findImageHolder, but matches clip rows whose tagged field has the given id.
	 * Only attached rows are searched, so a clip row that isn't attached yields null.
	 */
	public ProfileFieldAdapter.ClipViewHolder findClipHolder(RecyclerView mRecyclerView, String valueId) {
		for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
			if (mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.RadioGroupViewHolder) {
				ProfileFieldAdapter.RadioGroupViewHolder holder = (ProfileFieldAdapter.RadioGroupViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
				if (holder.groupFieldsList.getVisibility() == View.VISIBLE) {
					if (holder.groupFieldsList.getAdapter() != null) {
						ProfileFieldAdapter.ClipViewHolder found = findClipHolder(holder.groupFieldsList, valueId);
						if (found != null) return found;
					}
				}
			}
			if (mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.DropdownListViewHolder) {
				ProfileFieldAdapter.DropdownListViewHolder holder = (ProfileFieldAdapter.DropdownListViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
				if (holder.itemsList.getVisibility() == View.VISIBLE) {
					if (holder.itemsList.getAdapter() != null) {
						ProfileFieldAdapter.ClipViewHolder found = findClipHolder(holder.itemsList, valueId);
						if (found != null) return found;
					}
				}
			} else if (mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.ClipViewHolder) {
				ProfileFieldAdapter.ClipViewHolder holder = (ProfileFieldAdapter.ClipViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
				ResponseClipField field = (ResponseClipField) holder.textInfoView.getTag();
				if (field == null) {
					continue;
				} else if (field.getId().equals(valueId)) {
					return holder;
				}
			}
		}
		return null;
	}

	/**
	 * Each call builds a fresh adapter and FieldListener over the current profile fields. A null
	 * Bundle, as onActivityResult passes, starts with no restored selections.
	 */
	public final RecyclerView.Adapter createAdapter(Bundle savedInstanceState) {
		return new ProfileFieldAdapter(profile.getFields(), new FieldListener(GeneralProfileFragment.this), isUpdate, getActivity(), savedInstanceState);
	}

	/**
	 * Walks only the attached rows, descending into visible nested lists, and returns isValid
	 * AND-ed with every check. It never stops early, so each failing row gets its error shown.
	 * Along the way it appends to changedValues, deletedImageIds and newImages, so those must be
	 * reset before each call, as SaveClickListener does.
	 */
	public final boolean validateFields(RecyclerView recyclerView, boolean isValid) {
		for (int i = 0; i < recyclerView.getChildCount(); i++) {

			if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.RadioGroupViewHolder) {
				ProfileFieldAdapter.RadioGroupViewHolder holder = (ProfileFieldAdapter.RadioGroupViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				ResponseDropdownFields field = (ResponseDropdownFields) holder.optionsList.getTag();
				// A required choice with no picked value fails; once picked, it is recorded only
				// if it differs from the initial value. An optional choice is recorded whenever
				// one is picked, even when unchanged.
				if (field.isRequired()) {
					if (currentValues.get(field.getId()) == null) {
						isValid = false;
					} else {
						if (!currentValues.get(field.getId()).equals(initialValues.get(field.getId()))) {
							changedValues.put(field.getId(), currentValues.get(field.getId()));
						}
					}
				} else {
					if (currentValues.get(field.getId()) != null)
						changedValues.put(field.getId(), currentValues.get(field.getId()));
				}

				// Only a visible nested list with an adapter is validated, so the fields of a
				// hidden group are neither checked nor recorded.
				if (holder.groupFieldsList.getVisibility() == View.VISIBLE) {
					if (holder.groupFieldsList.getAdapter() != null) {
						isValid = validateFields(holder.groupFieldsList, isValid);
					}
				}
			}
			if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.DropdownListViewHolder) {
				ProfileFieldAdapter.DropdownListViewHolder holder = (ProfileFieldAdapter.DropdownListViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				ResponseDropdownFields field = (ResponseDropdownFields) holder.dropdownView.getTag();
				if (field.isRequired()) {
					if (currentValues.get(field.getId()) == null) { // not selected
						isValid = false;
					} else { // selected
						if (!currentValues.get(field.getId()).equals(initialValues.get(field.getId()))) {
							changedValues.put(field.getId(), currentValues.get(field.getId()));
						}
					}
				} else {
					if (currentValues.get(field.getId()) != null) {
						changedValues.put(field.getId(), currentValues.get(field.getId()));
					}
				}

				if (holder.itemsList.getVisibility() == View.VISIBLE) {
					if (holder.itemsList.getAdapter() != null)
						isValid = validateFields(holder.itemsList, isValid);
				}
			} else if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.EditFieldViewHolder) {
				ProfileFieldAdapter.EditFieldViewHolder holder = (ProfileFieldAdapter.EditFieldViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				ResponseTextField field = (ResponseTextField) holder.valueEdit.getTag();
				// Text equal to its initial value is left out. Changed non-empty text is recorded.
				// Emptied text records nothing, and it fails only for a required field, whose row
				// gets a red underline.
				if (!holder.valueEdit.getText().toString().equals(initialValues.get(field.getId()))) {
					if (!holder.valueEdit.getText().toString().isEmpty()) {
						changedValues.put(field.getId(), holder.valueEdit.getText().toString());
					} else {
						if (field.isRequired()) {
							holder.valueLayout.setBackgroundResource(R.drawable.bg_error_red_line);
							isValid = false;
						}
					}
				}
			} else if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.ImageViewHolder) {
				ProfileFieldAdapter.ImageViewHolder holder = (ProfileFieldAdapter.ImageViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				ResponseImageField field = (ResponseImageField) holder.textInfoView.getTag();
				if (field == null) {
					continue;
				}
				// Fails when a required field has no document adapter or fewer items than
				// getMinImage. Example: minimum 2 with one image fails, and the "*" in
				// min_required becomes "2".
				if (field.isRequired() && (holder.recyclerView.getAdapter() == null || holder.recyclerView.getAdapter().getItemCount() < field.getMinImage())) {
					holder.textInfoView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
					String errorText = getString(R.string.min_required).replace("*", "" + field.getMinImage());
					holder.errorView.setVisibility(View.VISIBLE);
					holder.errorView.setText(errorText);
					isValid = false;
				} else {
					if (holder.recyclerView != null) {
						DocumentAdapter documentAdapter = (DocumentAdapter) holder.recyclerView.getAdapter();
						ArrayList<BaseDocument> documents = documentAdapter.getDocuments();
						for (int j = 0; j < documents.size(); j++) {
							BaseDocument document = documents.get(j);
							// A deleted document that has a server id is queued for deletion. Each
							// document with a url is scaled to the field's max width and height,
							// compressed at its quality, and queued as an upload under the field
							// id.
							if (document.isDeleted()) {
								if (document.getId() != null) {
									deletedImageIds.add(document.getId());
								}

							}
							if (document.getUrl() != null) {
								RequestAccountDetailsNew.ImageUpload imageUpload = new RequestAccountDetailsNew.ImageUpload();
								imageUpload.setId(field.getId());
								new StringBuilder().append("FIELD = ").append(field).toString();
								imageUpload.setData(RequestFactory.compressImage(RequestFactory.loadScaledBitmap(document.getUrl(), field.getMaxWidth(), field.getMaxHeight()), field.getQuality()));
								newImages.add(imageUpload);
							}
						}
					}
				}

			} else if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.ClipViewHolder) {
				ProfileFieldAdapter.ClipViewHolder holder = (ProfileFieldAdapter.ClipViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				ResponseClipField field = (ResponseClipField) holder.textInfoView.getTag();
				if (field == null) {
					continue;
				}

				// Same minimum check as for images, using getMinClip.
				if (field.isRequired() && (holder.recyclerView.getAdapter() == null || holder.recyclerView.getAdapter().getItemCount() < field.getMinClip())) {
					holder.textInfoView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
					String errorText = getString(R.string.min_required).replace("*", "" + field.getMinClip());
					holder.errorView.setVisibility(View.VISIBLE);
					holder.errorView.setText(errorText);
					isValid = false;
				} else {
					if (holder.recyclerView != null) {
						DocumentAdapter documentAdapter = (DocumentAdapter) holder.recyclerView.getAdapter();
						ArrayList<BaseDocument> documents = documentAdapter.getDocuments();
						for (int j = 0; j < documents.size(); j++) {
							BaseDocument document = documents.get(j);
							if (document.isDeleted()) {
								if (document.getId() != null) {
									field.getId();
									deletedImageIds.add(document.getId());
								}

							}
							if (document.getUrl() != null) {
								RequestAccountDetailsNew.ImageUpload imageUpload = new RequestAccountDetailsNew.ImageUpload();
								imageUpload.setId(field.getId());
								String path = document.getUrl();

								byte[] videoBytes = null;

								// The clip file is read whole into memory in 1 KB chunks. If it
								// can't be opened or read, the error is printed and the upload is
								// still queued with null data.
								try (FileInputStream fis = new FileInputStream(path)) {
									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									byte[] b = new byte[1024];

									int readNum;
									while ((readNum = fis.read(b)) != -1) {
										bos.write(b, 0, readNum);
									}

									videoBytes = bos.toByteArray();

								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								imageUpload.setData(videoBytes);
								field.getId();
								newImages.add(imageUpload);
							}
						}
					}
				}

			} else if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.StateCityViewHolder) {
				ProfileFieldAdapter.StateCityViewHolder holder = (ProfileFieldAdapter.StateCityViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				ResponseStateCityField field = (ResponseStateCityField) holder.stateButton.getTag();
				// State and city are checked separately on their trimmed button text, so a
				// whitespace-only label counts as empty and gets an inline error.
				if (field.isRequired() && holder.stateButton.getText().toString().trim().isEmpty()) {
					holder.stateButton.setError(getString(R.string.required_input));
					isValid = false;
				}

				if (field.isRequired2() && holder.townButton.getText().toString().trim().isEmpty()) {
					holder.townButton.setError(getString(R.string.required_input));
					isValid = false;
				}
			} else if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ProfileFieldAdapter.DropdownViewHolder) {
				ProfileFieldAdapter.DropdownViewHolder holder = (ProfileFieldAdapter.DropdownViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
				ResponseDropdownField field = (ResponseDropdownField) holder.dropdownView.getTag();
				// As with state and city, whitespace-only text counts as no selection.
				if (field.isRequired() && holder.dropdownView.getText().toString().trim().isEmpty()) {
					holder.dropdownView.setError(getString(R.string.required_input));
					isValid = false;
				}
			}
		}
		return isValid;
	}

	/**
	 * Opens the item picker as a child fragment. The field id and row position go with it, so a
	 * selection can be stored under that id and its row refreshed.
	 */
	public void showOptionsDialog(ArrayList<T> options, String label, String id, int position) {
		ItemPickerFragment.newInstance(options, label, id, position, false).show(getChildFragmentManager(), null);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Code that reads host.getStateList needs an attached activity that implements
		// ProfileHost; onDetach sets host back to null.
		if (context instanceof ProfileHost)
			host = (ProfileHost) context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		host = null;
	}

	/**
	 * The media picker is built first so it can restore its own state from savedInstanceState. Its
	 * loader callbacks cast the activity to LocationActivity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentHost host2 = new FragmentHost(this);
		MediaPicker.LoadingListener loadingListener = new MediaPicker.LoadingListener() {

			@Override
			public void onLoadingStarted() {
				if (getActivity() != null)
					((LocationActivity) getActivity()).showLoader();
			}

			@Override
			public void onLoadingDone() {
				if (getActivity() != null)
					((LocationActivity) getActivity()).hideLoader();
			}
		};
		mediaPicker = new MediaPicker(savedInstanceState, host2, this, null, loadingListener, null);
		if (getActivity() != null) {
			mediaPicker.activity = getActivity();
		}
		if (getArguments() != null) {
			profile = (ResponseProfile) getArguments().getSerializable("profile");
			if (profile != null) {
				// Drops fields that are null or have no type. i is stepped back so the element
				// shifted into slot i is checked too: [a, null, null, b] keeps a and b. This keeps
				// null top-level types out of getInitialValues' switch.
				for (int i = 0; i < profile.getFields().size(); i++) {
					if (profile.getFields().get(i) == null || profile.getFields().get(i).getType() == null) {
						profile.getFields().remove(i);
						i--;
					}
				}
			}
			isUpdate = getArguments().getBoolean("update");
		}

		// Restores the field in progress, picked values, previous state, added media and
		// updatePosition, all written by onSaveInstanceState.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("mClickedField")) {
				clickedField = (BaseField) savedInstanceState.getSerializable("mClickedField");
			}
			if (savedInstanceState.containsKey("mValues")) {
				currentValues = (HashMap<String, String>) savedInstanceState.getSerializable("mValues");
				currentValues.toString();
			}

			if (savedInstanceState.containsKey("mPreviousState")) {
				previousState = (ResponseState) savedInstanceState.getSerializable("mPreviousState");
			}

			if (savedInstanceState.containsKey("mAddedDocuments")) {
				addedDocuments = (HashMap<String, List<BaseDocument>>) savedInstanceState.getSerializable("mAddedDocuments");
			}

			updatePosition = savedInstanceState.getInt("updatePosition");
		}
	}

	/**
	 * Stores the picked item under the field id, always removing the old value first; an empty
	 * selection only clears it and leaves the row unrefreshed. States and cities are matched by id
	 * against the host's list and the selected state's cities, so the adapter holds those
	 * instances. A state pick needs clickedField to be a ResponseStateCityField: going from state
	 * 3 to 5 removes the city stored under its second id and clears the selected town, while
	 * picking 3 again keeps them. A city pick needs a selected state, and any other item stores
	 * its ResponseBean id.
	 */
	@Override
	public void onItemsSelected(final ArrayList<Object> items, final String id, final int position) {
		currentValues.remove(id);
		if (!items.isEmpty()) {
			if (items.get(0) instanceof ResponseState) {
				ResponseState newSelectedState;
				if (((ProfileFieldAdapter) recyclerView.getAdapter()).selectedState != null) {
					previousState = ((ProfileFieldAdapter) recyclerView.getAdapter()).selectedState;
				}
				for (ResponseState state : host.getStateList().getStates()) {
					if (((ResponseState) items.get(0)).getId() == state.getId()) {
						newSelectedState = state;
						((ProfileFieldAdapter) recyclerView.getAdapter()).selectedState = newSelectedState;
						currentValues.put(id, String.valueOf(newSelectedState.getId()));
						if (previousState != null && previousState.getId() != newSelectedState.getId()) {
							currentValues.remove(((ResponseStateCityField) clickedField).getId2());
							((ProfileFieldAdapter) recyclerView.getAdapter()).selectedTown = null;
						}
					}
				}
			} else if (items.get(0) instanceof ResponseCity) {
				ResponseCity newSelectedCity;

				for (ResponseCity city : ((ProfileFieldAdapter) recyclerView.getAdapter()).selectedState.getCities()) {
					if (((ResponseCity) items.get(0)).getId() == city.getId()) {
						newSelectedCity = city;
						((ProfileFieldAdapter) recyclerView.getAdapter()).selectedTown = newSelectedCity;
						currentValues.put(id, String.valueOf(newSelectedCity.getId()));
					}
				}
			} else if (items.get(0) instanceof ResponseBean) {
				currentValues.remove(id);
				currentValues.put(id, ((ResponseBean) items.get(0)).getId());

			}
			recyclerView.getAdapter().notifyItemChanged(position);
		}
	}

	/**
	 * Saves what onCreate restores. The adapter's state, town and initial town go under separate
	 * keys and reach the adapter through the Bundle passed to createAdapter.
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mediaPicker != null)
			mediaPicker.saveState(outState);
		if (clickedField != null) {
			outState.putSerializable("mClickedField", clickedField);
		}
		if (currentValues != null) {
			outState.putSerializable("mValues", currentValues);
		}

		if (previousState != null) {
			outState.putSerializable("mPreviousState", previousState);
		}

		if (addedDocuments != null) {
			outState.putSerializable("mAddedDocuments", addedDocuments);
		}

		outState.putInt("updatePosition", updatePosition);

		if (recyclerView.getAdapter() != null) {
			ProfileFieldAdapter profileFieldAdapter = (ProfileFieldAdapter) recyclerView.getAdapter();
			if (profileFieldAdapter.selectedState != null) {
				outState.putSerializable("mSelectedState", profileFieldAdapter.selectedState);
			}
			if (profileFieldAdapter.selectedTown != null) {
				outState.putSerializable("mSelectedTown", profileFieldAdapter.selectedTown);
			}
			if (profileFieldAdapter.initialSelectedTown != null) {
				outState.putSerializable("mInitialSelectedTown", profileFieldAdapter.initialSelectedTown);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Codes 21 and 22 come back from permission settings: if camera or storage is now granted,
		// its asked flag is reset and capture or picking starts.
		if (requestCode == 21) {
			if (ContextCompat.checkSelfPermission(GeneralProfileFragment.this.getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				Session.instance.setCameraAsked(false);
				mediaPicker.captureMedia(1);
			}
		} else if (requestCode == 22) {
			if (ContextCompat.checkSelfPermission(GeneralProfileFragment.this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Session.instance.setStorageAsked(false);
				mediaPicker.pickMedia(1);
			}
		}
		// The media picker sees the result next, and a result it consumes ends here.
		if (mediaPicker.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 is the edit screen opened by SaveClickListener. A returned "profile" replaces the
		// shown one and updates a ProfileActivity's header. It also clears selections, change
		// lists and added media, recomputes initial values, and rebuilds the list without saved
		// state.
		if (requestCode == 1 && data != null) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.getSerializableExtra("profile") != null) {
					final ResponseMyProfile profile = (ResponseMyProfile) data.getSerializableExtra("profile");
					this.profile = profile.getProfile();
					if (getActivity() instanceof ProfileActivity) {
						ProfileActivity profileActivity = (ProfileActivity) getActivity();
						profileActivity.nameView.setText(profile.getAccountName());
						profileActivity.accountTypeView.setText(profile.getProfile().getTypeLabel());
					}
					if (recyclerView.getAdapter() != null) {
						((ProfileFieldAdapter) recyclerView.getAdapter()).selectedTown = null;
						((ProfileFieldAdapter) recyclerView.getAdapter()).initialSelectedTown = null;
						((ProfileFieldAdapter) recyclerView.getAdapter()).selectedState = null;
						if (currentValues != null) {
							currentValues.clear();
						}
						if (initialValues != null) {
							initialValues.clear();
							getInitialValues(this.profile.getFields());
						}

						if (newImages != null) {
							newImages.clear();
						}

						if (deletedImageIds != null) {
							deletedImageIds.clear();
						}

						if (addedDocuments != null) {
							addedDocuments.clear();
						}

						if (changedValues != null) {
							changedValues.clear();
						}
						recyclerView.setAdapter(createAdapter(null));
					}
				}
			}
		}

		// Code 666 comes back from camera settings; once the camera is granted, capture resumes
		// for the pending field.
		if (requestCode == 666) {
			if (ContextCompat.checkSelfPermission(GeneralProfileFragment.this.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				Session.instance.setCameraAsked(false);
				if (clickedField != null) {
					startCapture(clickedField.getType());
				}
			}
		}

		// Code 30 is the CaptureActivity result from startCapture. An existing file becomes a Clip
		// stored under the clip field's id, and it is also added to the visible clip row when
		// updatePosition isn't -2. The add button is hidden when the row's visible documents equal
		// getMaxClip and shown otherwise. clickedField is cleared once a path comes back, even if
		// the file is missing.
		if (requestCode == 30) {
			if (clickedField != null) {
				if (data != null) {
					if (data.hasExtra("path")) {
						String path = data.getStringExtra("path");
						File empty = new File(path);
						boolean result = empty.exists();

						if (result) {
							BaseDocument clip = new Clip();
							clip.setUrl(path);

							if (clickedField != null && clickedField instanceof ResponseClipField) {
								if (!addedDocuments.containsKey(((ResponseClipField) clickedField).getId())) {
									addedDocuments.put(((ResponseClipField) clickedField).getId(), new ArrayList<BaseDocument>());
								}

								addedDocuments.get(((ResponseClipField) clickedField).getId()).add(clip);

								if (updatePosition != -2) {
									ProfileFieldAdapter.ClipViewHolder clipViewHolder = findClipHolder(recyclerView, ((ResponseClipField) clickedField).getId());
									if (clipViewHolder != null) {
										if (clipViewHolder.recyclerView.getAdapter() != null) {
											DocumentAdapter adapter2 = (DocumentAdapter) clipViewHolder.recyclerView.getAdapter();
											adapter2.addDocument(clip);
											if (((ResponseClipField) clickedField).getMaxClip() == adapter2.visibleDocuments.size()) {
												clipViewHolder.addButton.setVisibility(View.GONE);
											} else {
												clipViewHolder.addButton.setVisibility(View.VISIBLE);
											}
										}
									}
								}
							}
						}
						clickedField = null;
					}
				}
			}
		}
	}

	/**
	 * Needs clickedField to be a ResponseClipField. The current time in milliseconds becomes the
	 * file name, and request code 30 routes the result to onActivityResult.
	 */
	public final void startCapture(String type) {
		Intent capture = new Intent(getActivity(), CaptureActivity.class);
		capture.putExtra("type", type);
		capture.putExtra("resolution", ((ResponseClipField) clickedField).getResolution());
		capture.putExtra("title", ((ResponseClipField) clickedField).getLabel());
		capture.putExtra("duration", ((ResponseClipField) clickedField).getClipLength());
		capture.putExtra("id", ((ResponseClipField) clickedField).getId());
		capture.putExtra("file_name", "" + System.currentTimeMillis());
		startActivityForResult(capture, 30);
	}

	/**
	 * The media picker handles the result first and reports whether the permission is blocked for
	 * good. The camera or storage asked flag is set from whichever permission it was handling, and
	 * a permanent block stops processing here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean disabledForver = mediaPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mediaPicker.cameraPermissionDenied) {
			Session.instance.setCameraAsked(mediaPicker.permissionBlocked);
		} else {
			Session.instance.setStorageAsked(mediaPicker.permissionBlocked);
		}
		if (disabledForver) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 777 is the camera request for clip capture. On denial, the camera is marked as
		// asked when the system offers no rationale and reset otherwise; a grant starts capture
		// for the pending field.
		if (requestCode == 777 && grantResults.length > 0) {
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				if (!shouldShowRequestPermissionRationale(permissions[0])) {
					Session.instance.setCameraAsked(true);
				} else {
					Session.instance.setCameraAsked(false);
				}
			} else if (clickedField != null) {
				startCapture(clickedField.getType());
			}
		}
	}

	/**
	 * A cancel returns early and keeps clickedField, while a failure shows the error in a toast
	 * and clears it. On success, an existing file becomes an image document stored under the image
	 * field's id and added to its visible row. The add button is hidden once the row holds exactly
	 * getMaxImage items, and clickedField is cleared either way.
	 */
	@Override
	public void onMediaResult(MediaPicker.MediaResult result) {
		if (result.canceled || result.failed) {
			if (result.canceled) {
				return;
			} else if (result.failed) {
				Toast.makeText(getView().getContext(), result.exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
			clickedField = null;
		} else {
			String path = result.path;
			File file = new File(path);
			if (file.exists()) {
				BaseDocument imageDoc = new ResponseImageField.Image();
				imageDoc.setUrl(path);

				if (clickedField != null && clickedField instanceof ResponseImageField) {
					if (!addedDocuments.containsKey(((ResponseImageField) clickedField).getId())) {
						addedDocuments.put(((ResponseImageField) clickedField).getId(), new ArrayList<BaseDocument>());
					}

					addedDocuments.get(((ResponseImageField) clickedField).getId()).add(imageDoc);

					ProfileFieldAdapter.ImageViewHolder imageViewHolder = findImageHolder(recyclerView, ((ResponseImageField) clickedField).getId());
					if (imageViewHolder != null && imageViewHolder.recyclerView.getAdapter() != null) {
						DocumentAdapter adapter2 = (DocumentAdapter) imageViewHolder.recyclerView.getAdapter();
						adapter2.addDocument(imageDoc);
						if (((ResponseImageField) clickedField).getMaxImage() == adapter2.visibleDocuments.size()) {
							imageViewHolder.addButton.setVisibility(View.GONE);
						}
					}
				}
			}
			clickedField = null;
		}
	}

	/**
	 * Fills the "*" in the settings hint with the permission name: camera for 322, and for 321
	 * "media and files" on API 30 and up or "storage" below. Any other code leaves the placeholder
	 * as is.
	 */
	@Override
	public void onMediaEnginePermissions(String[] permission, int requestCode) {
		String enablePermission = getString(R.string.enable_permission);
		String settingsPermission = getString(R.string.settings_permission);
		if (requestCode == 322) {
			settingsPermission = settingsPermission.replace("*", getString(R.string.camera));
		} else if (requestCode == 321) {
			settingsPermission = settingsPermission.replace("*", getString(Build.VERSION.SDK_INT >= 30 ? R.string.media_and_files : R.string.storage));
		}
		RequestFactory.askPermissions(null, this, permission, requestCode, enablePermission, settingsPermission);
	}
}
