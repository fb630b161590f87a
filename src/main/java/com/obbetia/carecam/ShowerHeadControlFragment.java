/*
 * Lets the user switch a device's night light, light show and white noise on or off, and pick the
 * night light color and brightness, by publishing commands through DeviceManager. Each result is
 * mirrored into the app-wide settings store under keys ending in the device's registration id, and
 * views are redrawn from those fields. onStart asks the device for its current parameters, while
 * onResume and that reply both call refreshShowerHeadParams to reload the fields and redraw. A
 * click flips the matching flag at once and sends a command; the callbacks dismiss the progress
 * dialog, confirm or revert the flag, persist it, and touch views only while the fragment is still
 * added. Two panels share the screen, the main controls and the color selector, and
 * isNightLightDetailViewVisible records which one is showing.
 */
package com.obbetia.carecam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;
import com.jalbebex.devcomm.Device;
import com.jalbebex.devcomm.DeviceSingleton;
import com.jalbebex.framework.networkinterface.device.DeviceManager;
import com.jalbebex.framework.service.cloudclient.device.pojo.request.PublishCommand;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.JobStatusResponse;
import com.util.CommonUtils;

public class ShowerHeadControlFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "ShowerHeadFragment";
	private LinearLayout mShowerHeadControls,mNightLightLayout;
	private ImageView mNightLight, mNightLightOff,mNightLightGreen,mNightLightCyan,
	mNightLightRed,mNightLightPurple,mNightLightBlue,mNightLightYellow,mNightLightWhite,mNightLightAuto;
	private ImageView mNightLightGreenSel,mNightLightCyanSel,
	mNightLightRedSel,mNightLightPurpleSel,mNightLightBlueSel,mNightLightYellowSel,mNightLightWhiteSel,mNightLightAutoSel;
	private ImageView mColorPicker, mWhiteNoise, mLightShow, mCloseImage;
	private RelativeLayout mColorSelectorLayout;
	private TextView mNightLightText, mLightShowText, mWhiteNoiseText;
	private ProgressDialog mProgressDialog;
	/**
	 * These flags are flipped at click time, then confirmed or reverted by the command callbacks,
	 * and reloaded from settings by readShowerHeadParams. isNightLightDetailViewVisible is true
	 * only while the color selector panel is shown, so a night light reply redraws the color marks
	 * only then.
	 */
	private boolean mIsNightLightOn = false, mIsLightShowOn = false, mIsWhiteNoiseOn = false,isNightLightDetailViewVisible=false;
	private String mRegistrationId;
	private Device mSelectedDevice;
	/**
	 * mRunningMode is loaded in refreshShowerHeadParams with a default of 1; the night light and
	 * light show clicks only send commands when it equals 1.
	 */
	private int mProjectorMode,mRunningMode;
	/**
	 * A static reference to the shared app configuration; every per-device key is the prefix plus
	 * the registration id, e.g. "night_light_on_" + regId.
	 */
	private static SecureConfig	settings				= HubbleApplication.AppConfig;
	private Activity mActivity;
	private Fragment mParentFragment;
	/**
	 * Color codes follow the click handlers: 1 blue, 2 green, 3 cyan, 4 red, 5 purple, 6 yellow, 7
	 * white, 8 auto, and 0 means none chosen; intensity is 1 to 3 from the radio buttons, 0
	 * meaning unset. The Prev fields are the values restored when set_soc_night_light fails.
	 */
	private int mNightLightIntensity,mNightLightColor,mWhiteNoiseValue,mPrevNightLightColor,mPrevNightLightIntensity;
	private RadioButton mRadioBrightness1,mRadioBrightness2,mRadioBrightness3;
	
	/**
	 * The registration id goes into the arguments bundle so it survives fragment recreation;
	 * onCreate reads it back under the same "reg_id" key.
	 */
	public static ShowerHeadControlFragment newInstance(String regId) {
		ShowerHeadControlFragment fragment = new ShowerHeadControlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("reg_id", regId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		mActivity = act;
		mParentFragment = getParentFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires creation through newInstance, since otherwise getArguments() returns null and
		// this line throws.
		mRegistrationId = getArguments().getString("reg_id");
		mSelectedDevice = DeviceSingleton.getInstance().getDeviceByRegId(mRegistrationId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_showerhead_controls, container, false);
		initialize(view);
		return view;
	}

	/**
	 * Binds every view and registers this fragment as the single click listener, so all input goes
	 * through onClick by view id. The "_sel" overlays are only shown or hidden to mark the chosen
	 * color; they get no listener.
	 */
	private void initialize(View view) {

		mShowerHeadControls = (LinearLayout) view.findViewById(R.id.ll_shower_head_controls);
		mNightLight = (ImageView) view.findViewById(R.id.night_light_img);
		mNightLightOff = (ImageView) view.findViewById(R.id.night_light_img_off);
		mColorPicker = (ImageView) view.findViewById(R.id.color_picker);
		mNightLightLayout=(LinearLayout)view.findViewById(R.id.night_light_on_layout);
		mWhiteNoise = (ImageView) view.findViewById(R.id.white_noise_img);
		mLightShow = (ImageView) view.findViewById(R.id.light_show_img);
		mColorSelectorLayout = (RelativeLayout) view.findViewById(R.id.color_selector_layout);
		mCloseImage = (ImageView) view.findViewById(R.id.close);
		mNightLightText = (TextView) view.findViewById(R.id.night_light_status);
		mLightShowText = (TextView) view.findViewById(R.id.light_show_status);
		mWhiteNoiseText = (TextView) view.findViewById(R.id.white_noise_status);
		mNightLightYellow=(ImageView)view.findViewById(R.id.nl_yellow);
		mNightLightWhite=(ImageView)view.findViewById(R.id.nl_white);
        mNightLightRed=(ImageView)view.findViewById(R.id.nl_red);
        mNightLightCyan=(ImageView)view.findViewById(R.id.nl_cyan);
        mNightLightPurple=(ImageView)view.findViewById(R.id.nl_purple);
        mNightLightBlue=(ImageView)view.findViewById(R.id.nl_blue);
        mNightLightGreen=(ImageView)view.findViewById(R.id.nl_green);
        mNightLightAuto=(ImageView)view.findViewById(R.id.nl_auto);
        mNightLightYellowSel=(ImageView)view.findViewById(R.id.nl_selected_yellow);
		mNightLightWhiteSel=(ImageView)view.findViewById(R.id.nl_selected_white);
        mNightLightRedSel=(ImageView)view.findViewById(R.id.nl_selected_red);
        mNightLightCyanSel=(ImageView)view.findViewById(R.id.nl_selected_cyan);
        mNightLightPurpleSel=(ImageView)view.findViewById(R.id.nl_selected_purple);
        mNightLightBlueSel=(ImageView)view.findViewById(R.id.nl_selected_blue);
        mNightLightGreenSel=(ImageView)view.findViewById(R.id.nl_selected_green);
        mNightLightAutoSel=(ImageView)view.findViewById(R.id.nl_selected_auto);
        mRadioBrightness1=(RadioButton)view.findViewById(R.id.radio_brightness1);
        mRadioBrightness2=(RadioButton)view.findViewById(R.id.radio_brightness2);
        mRadioBrightness3=(RadioButton)view.findViewById(R.id.radio_brightness3);
		mNightLight.setOnClickListener(this);
		mNightLightOff.setOnClickListener(this);
		mWhiteNoise.setOnClickListener(this);
		mLightShow.setOnClickListener(this);
		mColorPicker.setOnClickListener(this);
		mCloseImage.setOnClickListener(this);
		mNightLightYellow.setOnClickListener(this);
		mNightLightWhite.setOnClickListener(this);
		mNightLightRed.setOnClickListener(this);
		mNightLightBlue.setOnClickListener(this);
		mNightLightCyan.setOnClickListener(this);
		mNightLightPurple.setOnClickListener(this);
		mNightLightAuto.setOnClickListener(this);
		mNightLightGreen.setOnClickListener(this);
		mRadioBrightness1.setOnClickListener(this);
		mRadioBrightness2.setOnClickListener(this);
		mRadioBrightness3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.night_light_img:
		case R.id.night_light_img_off:
			// The flag is flipped before sending so setNightLightOnOff receives the requested
			// state; its callbacks put it back if the device refuses.
			if(mRunningMode==1)
			{
				showProgressDialog();
				mIsNightLightOn = !mIsNightLightOn;
				setNightLightOnOff(mIsNightLightOn);
			}else
			{
				Toast.makeText(getActivity(),getString(R.string.halo_in_desk_mode),Toast.LENGTH_SHORT).show();
			}
			break;
		// Closing the selector redraws the night light indicator because color taps there may have
		// switched the light off.
		case R.id.close:
			mShowerHeadControls.setVisibility(View.VISIBLE);
			mColorSelectorLayout.setVisibility(View.GONE);
			setNightLightView(mIsNightLightOn);
			isNightLightDetailViewVisible=false;
			break;
		case R.id.color_picker:
			mShowerHeadControls.setVisibility(View.GONE);
			mColorSelectorLayout.setVisibility(View.VISIBLE);
			// Marks the stored color and checks the stored brightness radio before the panel is
			// used.
			setNightLightDetailView();
			isNightLightDetailViewVisible=true;
			break;
		case R.id.white_noise_img:
			// Unlike the night light and light show, white noise is not gated on mRunningMode.
			showProgressDialog();
			mIsWhiteNoiseOn = !mIsWhiteNoiseOn;
			setWhiteNoiseOnOff(mIsWhiteNoiseOn);
			break;
		case R.id.light_show_img:
			if(mRunningMode==1)
			{
				showProgressDialog();
				mIsLightShowOn = !mIsLightShowOn;
				setProjectorOnOff(mIsLightShowOn);
			}else
			{
				Toast.makeText(getActivity(),getString(R.string.halo_in_desk_mode),Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.nl_blue:
			// Every color case follows one pattern: resetNightLightColorSelection saves the
			// current color as the rollback value and hides all marks. A new color is marked and
			// sent; tapping the color already chosen turns the light off. Example: with color 4
			// stored, tapping red sends off and sets the color to 0, and the red mark stays hidden
			// because the reset already hid it.
			resetNightLightColorSelection();
			if(mNightLightColor!=1)
			{
			  mNightLightColor=1;
			  mNightLightBlueSel.setVisibility(View.VISIBLE);
			  setNightLightParams();
			}else
			{
				setNightLightColorOff();
			}
			break;
		case R.id.nl_white:
			resetNightLightColorSelection();
			if(mNightLightColor!=7)
			{
			  mNightLightColor=7;
			  mNightLightWhiteSel.setVisibility(View.VISIBLE);
			  setNightLightParams();
			}else
			{
				setNightLightColorOff();
			}
			break;
		case R.id.nl_cyan:
			resetNightLightColorSelection();
			if(mNightLightColor!=3)
			{
			  mNightLightCyanSel.setVisibility(View.VISIBLE);
			  mNightLightColor=3;
			  setNightLightParams();
			}else
			{
				setNightLightColorOff();
			}
			break;
		case R.id.nl_red:
			resetNightLightColorSelection();
			if(mNightLightColor!=4)
			{
			  mNightLightRedSel.setVisibility(View.VISIBLE);
			  mNightLightColor=4;
			  setNightLightParams();
			}else
			{
				setNightLightColorOff();
			}
			break;
		case R.id.nl_green:
			resetNightLightColorSelection();
			if(mNightLightColor!=2)
			{
			  mNightLightGreenSel.setVisibility(View.VISIBLE);
			  mNightLightColor=2;
			  setNightLightParams();
			}else
			{
				setNightLightColorOff();
			}
			break;
		case R.id.nl_auto:
			resetNightLightColorSelection();
			if(mNightLightColor!=8)
			{
			  mNightLightAutoSel.setVisibility(View.VISIBLE);
			  mNightLightColor=8;
			  setNightLightParams();
			}else
			{
				setNightLightColorOff();
			}
			break;
		case R.id.nl_yellow:
			resetNightLightColorSelection();
			if(mNightLightColor!=6)
			{
			   mNightLightYellowSel.setVisibility(View.VISIBLE);
			   mNightLightColor=6;
			   setNightLightParams();
			}else
			{
				setNightLightColorOff();
			}
			break;
		case R.id.nl_purple:
			resetNightLightColorSelection();
			if(mNightLightColor!=5)
			{
				mNightLightPurpleSel.setVisibility(View.VISIBLE);
				mNightLightColor=5;
				setNightLightParams();
			}else
			{
				setNightLightColorOff();
			}
			
			break;
			
		case R.id.radio_brightness1:
			// Saves the old intensity so a failed set_soc_night_light can restore it; the current
			// color is sent unchanged.
			mPrevNightLightIntensity=mNightLightIntensity;
			mNightLightIntensity=1;
			setNightLightParams();
			break;
			
		case R.id.radio_brightness2:
			mPrevNightLightIntensity=mNightLightIntensity;
			mNightLightIntensity=2;
			setNightLightParams();
			break;

		case R.id.radio_brightness3:
			mPrevNightLightIntensity=mNightLightIntensity;
			mNightLightIntensity=3;
			setNightLightParams();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends set_soc_projector_on with value "1" or "0". A reply counts only with status 200, a
	 * non-null body and neither "-1" nor "-3" anywhere in it; a body containing "-2" forces the
	 * light show off and shows the halo_in_desk_mode message, any other passing body adopts isOn.
	 * Failures and network errors set the flag to the opposite of the request. In every branch the
	 * flag is persisted under "projector_on_" + regId, even when the fragment is detached, so the
	 * next refresh reads the latest result.
	 */
	private void setProjectorOnOff(boolean isOn) {
		int onOffValue=Boolean.valueOf(isOn)?1:0;
		String token = settings.getString("string_PortalToken", null);
		DeviceManager manager = DeviceManager.getInstance(getActivity());
		PublishCommand command = new PublishCommand(token,mSelectedDevice.getProfile().getRegistrationId() , "set_soc_projector_on", null);
		command.setValue(""+onOffValue);
		manager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
			@Override
			public void onResponse(JobStatusResponse response) {
				dismissProgressDialog();
				String responseBody = response.getData().getOutput().getResponseMessage();
				int responseCode = response.getStatus();
				// These are substring tests on the whole body, so the markers count wherever they
				// appear in the text.
				if (responseCode == 200 && responseBody!=null && !responseBody.contains("-1") && !responseBody.contains("-3")) {
					if(responseBody.contains("-2") )
					{
						mIsLightShowOn=false;
						settings.putBoolean("projector_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsLightShowOn);
						if(isAdded())
						{
							Toast.makeText(getActivity(),getString(R.string.halo_in_desk_mode),Toast.LENGTH_SHORT).show();
							setLightShowView(mIsLightShowOn);	
						}
					}else
					{
						mIsLightShowOn=isOn;
						settings.putBoolean("projector_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsLightShowOn);
						if(isAdded())
						{
							setLightShowView(mIsLightShowOn);	
						}
					}				
				} else {
					if(isAdded())
					{
						Toast.makeText(getActivity(), getString(R.string.set_projector_failed), Toast.LENGTH_SHORT).show();	
					}
					mIsLightShowOn = !isOn;
					settings.putBoolean("projector_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsLightShowOn);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				if(isAdded())
				{
					Toast.makeText(getActivity(), getString(R.string.set_projector_failed), Toast.LENGTH_SHORT).show();	
				}
				mIsLightShowOn = !isOn;
				settings.putBoolean("projector_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsLightShowOn);
			}
		});
	}

	/**
	 * Switching on sends media_play with mode "03" and value "White_Noise.mp3"; switching off
	 * sends media_stop. Here the token defaults to an empty string, whereas the other commands
	 * default it to null.
	 */
	private void setWhiteNoiseOnOff(boolean isOn) {
		boolean whiteNoiseStatus=Boolean.valueOf(isOn);
		String portalToken;
		DeviceManager manager = DeviceManager.getInstance(getActivity());
		PublishCommand playServiceCommand = null;
		portalToken = HubbleApplication.AppConfig.getString(
				"string_PortalToken", "");
		if (whiteNoiseStatus) {
			playServiceCommand = new PublishCommand(portalToken,
					mSelectedDevice.getProfile().getRegistrationId(), "media_play", null);
			playServiceCommand.setMode("03");
			playServiceCommand.setValue("White_Noise.mp3");
		} else {
			playServiceCommand = new PublishCommand(portalToken,
					mSelectedDevice.getProfile().getRegistrationId(), "media_stop", null);
		}
		manager.publishCommandRequest(playServiceCommand,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
						dismissProgressDialog();
						String responseBody = response.getData().getOutput().getResponseMessage();
						int responseCode = response.getStatus();
						// failure starts true and is cleared only by a status 200 reply with a
						// body. A body containing "media_play" must split on ':' into exactly two
						// parts whose second part is longer than 3 characters. A body containing
						// "media_stop" fails unless it holds a '0', and any other body succeeds.
						// Example: "media_play: 0" splits into "media_play" and " 0", length 2, so
						// it fails; "media_stop: 0" contains '0' and succeeds.
						boolean failure=true;
						if(responseCode==200 && responseBody!=null)
						{
							if(responseBody.contains("media_play")){
								String stringArray[]=responseBody.split(":");
							  if(stringArray!=null && stringArray.length==2)
							  {
								  String value=stringArray[1];
								  if(value.length()>3){
									 failure=false; 
								  }
							  }
							}else if(responseBody.contains("media_stop") && (!responseBody.contains("0"))){
								failure=true;
							}else{
								failure=false;
							}
						}
						if(!failure)
						{
							mIsWhiteNoiseOn=isOn;
							settings.putBoolean("white_noise_on_" + mSelectedDevice.getProfile().getRegistrationId(),	mIsWhiteNoiseOn);
							if(isAdded())
							{
								setWhiteNoiseView(mIsWhiteNoiseOn);	
							}				
						} else {
							if(isAdded())
							{
								// In this branch the flag and setting are reverted, and the toast
								// is shown, only while the fragment is added.
								mIsWhiteNoiseOn = !isOn;
								settings.putBoolean("white_noise_on_"+ mSelectedDevice.getProfile().getRegistrationId(), mIsWhiteNoiseOn);
								Toast.makeText(getActivity(),getString(R.string.set_white_noise_failed),Toast.LENGTH_SHORT).show();
							}							
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						if(isAdded())
						{
							Toast.makeText(getActivity(),getString(R.string.set_white_noise_failed),Toast.LENGTH_SHORT).show();
						}
						mIsWhiteNoiseOn = !isOn;
						settings.putBoolean("white_noise_on_"+ mSelectedDevice.getProfile().getRegistrationId(),	mIsWhiteNoiseOn);
					}
				});
	}
	
	/**
	 * Sends set_soc_night_light_on with "1" or "0" and judges the reply by the same "-1", "-3" and
	 * "-2" rules as the projector command. When a switch-on succeeds, the intensity and color
	 * reported in the body are also read back.
	 */
	private void setNightLightOnOff(boolean isOn) {
		int onOffValue=Boolean.valueOf(isOn)?1:0;
		String token = settings.getString("string_PortalToken", null);
		DeviceManager manager = DeviceManager.getInstance(getActivity());
		PublishCommand command = new PublishCommand(token,mSelectedDevice.getProfile().getRegistrationId(), "set_soc_night_light_on", null);
		command.setValue(""+onOffValue);
		manager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
			@Override
			public void onResponse(JobStatusResponse response) {
				dismissProgressDialog();
				String responseBody = response.getData().getOutput().getResponseMessage();
				int responseCode = response.getStatus();
				if (responseCode == 200 && responseBody!=null  && !responseBody.contains("-1") && !responseBody.contains("-3")) {
					if(responseBody.contains("-2") ){
						mIsNightLightOn=false;
						settings.putBoolean("night_light_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsNightLightOn);
						if(isAdded())
						{
							Toast.makeText(getActivity(),getString(R.string.halo_in_desk_mode),Toast.LENGTH_SHORT).show();
							setNightLightView(mIsNightLightOn);	
						}
					}else{
						mIsNightLightOn=isOn;
						settings.putBoolean("night_light_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsNightLightOn);
						if(isAdded())
						{
							setNightLightView(mIsNightLightOn);	
						}
						if(onOffValue==1)
						{
							// Response carries "<key>=<intensity>,<key>=<color>"
							if(responseBody.contains(","))
							{
								// Example: a body "a=2,b=5" splits into "a=2" and "b=5"; 2 lies in
								// 1..3 and is stored as intensity, and 5 lies in 1..8 and is
								// stored as color. Out-of-range numbers are skipped. A value
								// parseInt rejects, such as " 5" with a space, throws and is
								// swallowed, which keeps any intensity already stored.
								String stringArray[] = responseBody.split(",");
								if(stringArray!=null && stringArray.length==2)
								{
									try 
									{
										if(stringArray[0].contains("="))
										{
											String intensityArray[] = stringArray[0].split("=");
											if(intensityArray!=null && intensityArray.length==2)
											{
												int intensity = Integer.parseInt(intensityArray[1]);
												if(intensity>=1 && intensity<=3)
												{
													mNightLightIntensity=intensity;
													settings.putInt("night_light_intensity_" + mSelectedDevice.getProfile().getRegistrationId(), mNightLightIntensity);
												}
											}
										}
										
										if(stringArray[1].contains("="))
										{
										  String colorArray[] = stringArray[1].split("=");
										  if(colorArray!=null && colorArray.length==2)
											{
											    int colorIntValue = Integer.parseInt(colorArray[1]);
												if(colorIntValue>=1 && colorIntValue<=8)
												{
													settings.putInt("night_light_color_" + mSelectedDevice.getProfile().getRegistrationId(), colorIntValue);
													mNightLightColor=colorIntValue;
													if(isAdded() && isNightLightDetailViewVisible)
													{
														// The color marks are redrawn only while the
														// selector panel is open; otherwise the stored color
														// is shown the next time it opens.
														setNightLightDetailView();
													}
												}
											}
										}
									}catch(NumberFormatException r){}
								}
							}
						}
					}				
				} else {
					if(isAdded())
					{
						Toast.makeText(getActivity(), getString(R.string.set_night_light_on_off_failed), Toast.LENGTH_SHORT).show();
					}
					// onOffValue is captured by the callbacks; failure leaves the flag opposite to
					// what was requested, e.g. a failed switch-on leaves it false.
					mIsNightLightOn = !(onOffValue==1);
					settings.putBoolean("night_light_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsNightLightOn);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				if(isAdded())
				{
					Toast.makeText(getActivity(), getString(R.string.set_night_light_on_off_failed), Toast.LENGTH_SHORT).show();
				}
				mIsNightLightOn = !(onOffValue==1);
				settings.putBoolean("night_light_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsNightLightOn);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws at once from the cached settings; the parameter request started in onStart
		// redraws again when its reply arrives.
		refreshShowerHeadParams();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getShowerHeadParameters();
	}

	/**
	 * Asks the device for camera_parameter_setting_3. From a status 200 body, only the part
	 * between the first and second ':' is kept, e.g. "a:b:c" keeps "b". That part is stored raw
	 * under "shower_head_params_" + regId and passed to CommonUtils.parseShowerHeadParams before
	 * the views are refreshed. On a network error the view is still refreshed from the cached
	 * settings.
	 */
	private void getShowerHeadParameters() {
		String portalToken = settings.getString("string_PortalToken", null);
		DeviceManager manager = DeviceManager.getInstance(getActivity());
		PublishCommand currentParamsCommand = new PublishCommand(portalToken,
				mSelectedDevice.getProfile().getRegistrationId(),
				"camera_parameter_setting_3", null);

		manager.publishCommandRequest(currentParamsCommand,
				new Response.Listener<JobStatusResponse>() {
					@Override
					public void onResponse(JobStatusResponse response) {
						String responseBody = response.getData().getOutput().getResponseMessage();
					int responseCode = response.getStatus();
												
						// A null body is ignored, as in the other handlers. Replies
						// with no ':' are ignored.
						if (responseCode == 200 && responseBody != null) {
							String[] responsePart = responseBody.split(":");
							if (responsePart.length >= 2) {
								String requiredSubStr = responsePart[1];
								settings.putString("shower_head_params_" + mSelectedDevice.getProfile().getRegistrationId(), requiredSubStr);
								CommonUtils.parseShowerHeadParams(requiredSubStr,mSelectedDevice.getProfile().registrationId);
								refreshShowerHeadParams();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						refreshShowerHeadParams();
					}
				});
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Sets the color to 0, sends the off command, and marks the light off locally and in settings
	 * at once without waiting for the reply. The callback then sets the final value: off on
	 * success, on again on failure, since !(0 == 1) is true.
	 */
	private void setNightLightColorOff()
	{
		mNightLightColor=0;
		setNightLightOnOff(false);
		mIsNightLightOn=false;
		settings.putBoolean("night_light_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsNightLightOn);
	}
	
	/**
	 * Zero values are replaced before sending, intensity by 1 and color by 1 (blue). Example:
	 * nothing stored and radio 2 tapped gives intensity 2 and color 1, sent as value "2", mode "1"
	 * and dur "255". A reply counts as success if it has status 200 and a '0' anywhere in the
	 * body; then color, intensity and night-light-on are persisted. On failure, and only while
	 * attached, the Prev values are restored and the marks redrawn. No progress dialog is shown
	 * for this command.
	 */
	private void setNightLightParams()
	{
		if(mNightLightIntensity==0)
		{
			mNightLightIntensity=1;
		}
		if(mNightLightColor==0)
		{
			mNightLightColor=1;
		}	
		String token = settings.getString("string_PortalToken", null);
		DeviceManager manager = DeviceManager.getInstance(getActivity());
		PublishCommand command = new PublishCommand(token,mSelectedDevice.getProfile().getRegistrationId(), "set_soc_night_light", null);
		command.setValue(""+mNightLightIntensity);
		command.setMode(""+mNightLightColor);
		command.setDur("255");
		
		manager.publishCommandRequest(command, new Response.Listener<JobStatusResponse>() {
			@Override
			public void onResponse(JobStatusResponse response) {
				String responseBody = response.getData().getOutput().getResponseMessage();
				int responseCode = response.getStatus();
				
				if (responseCode == 200 && responseBody!=null  && responseBody.contains("0")) {
						settings.putInt("night_light_color_" + mSelectedDevice.getProfile().getRegistrationId(), mNightLightColor);
						settings.putInt("night_light_intensity_" + mSelectedDevice.getProfile().getRegistrationId(), mNightLightIntensity);
						mIsNightLightOn=true;
						settings.putBoolean("night_light_on_" + mSelectedDevice.getProfile().getRegistrationId(), mIsNightLightOn);
				} else {
					if(isAdded())
					{
						Toast.makeText(getActivity(), "Set night light failed", Toast.LENGTH_SHORT).show();
						mNightLightColor=mPrevNightLightColor;	
						mNightLightIntensity=mPrevNightLightIntensity;
						setNightLightDetailView();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(isAdded())
				{
					Toast.makeText(getActivity(), "Set night light failed", Toast.LENGTH_SHORT).show();
					mNightLightColor=mPrevNightLightColor;	
					mNightLightIntensity=mPrevNightLightIntensity;
					setNightLightDetailView();
				}
			}
		});
	}
	
	/**
	 * Returns early when detached because the redraw needs views and getString. The running mode
	 * is read last and keyed by mRegistrationId rather than by the profile's id.
	 */
	public void refreshShowerHeadParams() {
		if(!isAdded()){
			return;
		}
		readShowerHeadParams();
		setNightLightView(mIsNightLightOn);
		setLightShowView(mIsLightShowOn);
		setWhiteNoiseView(mIsWhiteNoiseOn);
		mRunningMode=settings.getInt("running_mode_"+mRegistrationId, 1);
	}

	/**
	 * Missing keys give false or 0. When the device or its profile is absent, the fields keep
	 * their current values.
	 */
	private void readShowerHeadParams() {

		if (null != mSelectedDevice && null != mSelectedDevice.getProfile()) {
			String regID = mSelectedDevice.getProfile().getRegistrationId();
			mIsNightLightOn = settings.getBoolean("night_light_on_" + regID, false);
			mIsLightShowOn = settings.getBoolean("projector_on_" + regID, false);
			mIsWhiteNoiseOn = settings.getBoolean("white_noise_on_" + regID, false);
			mNightLightColor = settings.getInt("night_light_color_" + regID, 0);
			mNightLightIntensity = settings.getInt("night_light_intensity_" + regID, 0);
		}

	}
	
	/**
	 * This also records the current color as mPrevNightLightColor, so every call, including the
	 * one inside setNightLightDetailView, moves the rollback point to the current color.
	 */
	private void resetNightLightColorSelection()
	{
		mPrevNightLightColor=mNightLightColor;
		mNightLightBlueSel.setVisibility(View.GONE);
	    mNightLightGreenSel.setVisibility(View.GONE);
	    mNightLightCyanSel.setVisibility(View.GONE);
	    mNightLightRedSel.setVisibility(View.GONE);
	    mNightLightPurpleSel.setVisibility(View.GONE);
	    mNightLightYellowSel.setVisibility(View.GONE);
	    mNightLightWhiteSel.setVisibility(View.GONE);
	    mNightLightAutoSel.setVisibility(View.GONE);
	}
	
	/**
	 * On shows the night_light_on_layout group and hides the off image; off reverses both, so
	 * exactly one of the two is visible.
	 */
	private void setNightLightView(boolean isNightLightOn) {
		if (isNightLightOn) {
			mNightLightText.setText(getString(R.string.on));
			mNightLightLayout.setVisibility(View.VISIBLE);
			mNightLightOff.setVisibility(View.GONE);
		} else {
			mNightLightText.setText(getString(R.string.off));
			mNightLightLayout.setVisibility(View.GONE);
			mNightLightOff.setVisibility(View.VISIBLE);
		}
	}

	private void setLightShowView(boolean isLightShowOn) {
		
		if (isLightShowOn) {
			mLightShow.setImageResource(R.drawable.light_show);
			mLightShowText.setText(getString(R.string.on));
		} else {
			mLightShow.setImageResource(R.drawable.light_show_off);
			mLightShowText.setText(getString(R.string.off));
		}
	}

	private void setWhiteNoiseView(boolean isWhiteNoiseOn) {
		if (isWhiteNoiseOn) {
			mWhiteNoise.setImageResource(R.drawable.white_noise);
			mWhiteNoiseText.setText(getString(R.string.on));
		} else {
			mWhiteNoise.setImageResource(R.drawable.white_noise_off);
			mWhiteNoiseText.setText(getString(R.string.off));
		}
	}
	
	
	/**
	 * Shows the mark for the stored color. The default branch covers 0 and out-of-range codes and
	 * leaves every mark hidden; an intensity outside 1..3 leaves the radio buttons as they were.
	 */
	private void setNightLightDetailView()
	{
		resetNightLightColorSelection();
		switch (mNightLightColor) {
		case 1:
			mNightLightBlueSel.setVisibility(View.VISIBLE);
			break;
		case 3:
			mNightLightCyanSel.setVisibility(View.VISIBLE);
			break;
		case 2:
			mNightLightGreenSel.setVisibility(View.VISIBLE);
			break;
		case 4:
			mNightLightRedSel.setVisibility(View.VISIBLE);
			break;
		case 5:
			mNightLightPurpleSel.setVisibility(View.VISIBLE);
			break;
		case 7:
			mNightLightWhiteSel.setVisibility(View.VISIBLE);
			break;
		case 6:
			mNightLightYellowSel.setVisibility(View.VISIBLE);
			break;
		case 8:
			mNightLightAutoSel.setVisibility(View.VISIBLE);
			break;
		default:
			mNightLightBlueSel.setVisibility(View.GONE);
		    mNightLightGreenSel.setVisibility(View.GONE);
		    mNightLightCyanSel.setVisibility(View.GONE);
		    mNightLightRedSel.setVisibility(View.GONE);
		    mNightLightPurpleSel.setVisibility(View.GONE);
		    mNightLightYellowSel.setVisibility(View.GONE);
		    mNightLightWhiteSel.setVisibility(View.GONE);
		    mNightLightAutoSel.setVisibility(View.GONE);
			break;
		}
		// Listener is detached while checking so the click handler does not resend the value
		switch(mNightLightIntensity){
		  case 1:
		     mRadioBrightness1.setOnClickListener(null);
			 mRadioBrightness1.setChecked(true);
			 mRadioBrightness1.setOnClickListener(this);
		     break;
		  case 2:
			 mRadioBrightness2.setOnClickListener(null);
			 mRadioBrightness2.setChecked(true);
			 mRadioBrightness2.setOnClickListener(this);
		     break;
		  case 3:
			 mRadioBrightness3.setOnClickListener(null);
			 mRadioBrightness3.setChecked(true);
			 mRadioBrightness3.setOnClickListener(this);
		     break;
		}
	}
	
	/**
	 * The dialog is created on first use and then reused for later commands.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			createProgressDialog();
		}
		mProgressDialog.show();
	}

	private void createProgressDialog() {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setMessage(getString(R.string.please_wait));
		// Cancelling only hides the dialog; the command keeps running and its callbacks still
		// update the state.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * The guard means callbacks for commands that never showed the dialog, such as the off command
	 * sent from a color tap, dismiss nothing.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
