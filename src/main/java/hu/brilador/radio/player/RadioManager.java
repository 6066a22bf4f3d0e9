package hu.brilador.radio.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import hu.brilador.radio.util.BusEvents;
import hu.brilador.radio.util.RadioChannel;
import hu.brilador.radio.util.SoundTrack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RadioManager {

	/**
	 * Process-wide singleton, created by the first call to with().
	 */
	private static RadioManager	instance	= null;

	private Context mContext;
	private boolean serviceBound;


	/**
	 * Static, so it is shared by all callers. It stays null until the first connection.
	 */
	private static RadioService service;

	// Service Connection for RadioService
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName arg0, IBinder binder) {
			RadioService.LocalBinder mLocalBinder = (RadioService.LocalBinder) binder;
			service = mLocalBinder.getService();
			serviceBound = true;
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is cleared. The last service reference is kept.
			serviceBound = false;
		}
	};


	// private constructor
	private RadioManager(Context mContext) {
		this.mContext = mContext;
		serviceBound = false;
	}

	public boolean isServiceBound(){
		return serviceBound;
	}

	// singleton, use in any context you like

	public static RadioManager with(Context context) {
		// Only the application context of the first call's context is kept, so no activity is held.
		// Later calls return the same instance and ignore their argument.
		if (instance == null) {
			instance = new RadioManager(context.getApplicationContext());
		}
		return instance;
	}

	public static RadioService getService() {
		return service;
	}

	public void playOrPause(){
		// This and the other delegating calls require a connected service. Before the first
		// connection, service is null.
		service.playOrPause();
	}

	public RadioChannel getCurrentRadio(){
		return service.getCurrentRadio();
	}

	public SoundTrack getCurrentSoundTrack(){
		return service.getCurrentSoundTrack();
	}

	public ArrayList<SoundTrack> getNextSoundTracks(){
		return service.getNextSoundTracks();
	}

	public void setRadioAndStart(RadioChannel radio){
		service.setRadioAndStart(radio);
	}

	public void setRadioSilent(RadioChannel radio){
		service.setRadioSilent(radio);
	}

	public boolean isPlaying(){
		return service.isPlaying();
	}

	public void bind(){
		Intent intent = new Intent(mContext, RadioService.class);
		// Binding completes asynchronously: service is set later in onServiceConnected. The post
		// below happens only if an earlier binding already provided a service.
		mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		if (service!=null){
			EventBus.getDefault().post((new BusEvents()).new PlayerState(service.getStatus()));
		}
	}

	public String getStatus(){
		// Returns "" instead of a PlaybackStatus value while no service is available.
		return service!=null ? service.getStatus():"";
	}

	public void unbind(){
		// Unbinds through the context stored at creation, which is the same one that bound. The
		// disconnect callback does not run on an explicit unbind, so the flag is cleared here.
		mContext.unbindService(serviceConnection);
		serviceBound = false;
	}
}
