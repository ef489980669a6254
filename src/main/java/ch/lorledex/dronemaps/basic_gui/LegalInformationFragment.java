/*
 * Legal information screen that fills its image views with pictures through Glide. Two maps pair
 * each image resource with the view that shows it: the drawable versions are loaded first, and if
 * that throws OutOfMemoryError the error is logged, garbage collection is requested and the mipmap
 * icons are loaded into the same views. onCreateView inflates the layout itself instead of using
 * the parent's view creation.
 */
package ch.lorledex.dronemaps.basic_gui;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.logging.Logger;
import ch.lorledex.dronemaps.R;
import ch.lorledex.dronemaps.application.di.DependencyProviderHolder;

public class LegalInformationFragment extends BaseFragment {
    private final static Logger log
            = DependencyProviderHolder.getProvider().getLogger(LegalInformationFragment.class);

    /**
     * Keys are image resource ids and values are view ids, so each resource appears once; putting
     * the same key twice keeps only the later view. All 19 view ids here also appear in
     * createDrawableMap, so the fallback covers every view the first pass targets.
     */
    private SparseIntArray createIconMap() {
        SparseIntArray iconMap = new SparseIntArray();
        iconMap.put(R.mipmap.ic_legal_weight_visibility, R.id.legal_weight_visibility_image_view);
        iconMap.put(R.mipmap.ic_legal_inhabited_areas, R.id.legal_inhabited_areas_image_view);
        iconMap.put(R.mipmap.ic_legal_ctrs, R.id.legal_ctrs_image_view);
        iconMap.put(R.mipmap.ic_legal_autonomous_flights, R.id.legal_autonomous_flights_image_view);
        iconMap.put(R.mipmap.ic_legal_video_glasses, R.id.legal_video_glasses_image_view);
        iconMap.put(R.mipmap.ic_legal_photography, R.id.legal_photography_image_view);
        iconMap.put(R.mipmap.ic_legal_air_shows, R.id.legal_air_shows_image_view);
        iconMap.put(R.mipmap.ic_legal_manned_aircraft, R.id.legal_manned_aircraft_image_view);
        iconMap.put(R.mipmap.ic_legal_insurance, R.id.legal_insurance_image_view);
        iconMap.put(R.mipmap.ic_legal_notam, R.id.legal_notam_image_view);
        iconMap.put(R.mipmap.ic_legal_regional_laws, R.id.legal_regional_laws_image_view);
        iconMap.put(R.mipmap.ic_legal_heavy_drones, R.id.legal_heavy_drones_image_view);
        iconMap.put(R.mipmap.ic_legal_airports, R.id.legal_airports_image_view);
        iconMap.put(R.mipmap.ic_legal_crowds, R.id.legal_crowds_image_view);
        iconMap.put(R.mipmap.ic_legal_nature_reserves, R.id.legal_nature_reserves_image_view);
        iconMap.put(R.mipmap.ic_legal_eye_contact, R.id.legal_eye_contact_image_view);
        iconMap.put(R.mipmap.ic_legal_binoculars, R.id.legal_binoculars_image_view);
        iconMap.put(R.mipmap.ic_legal_military_compounds, R.id.legal_military_compounds_image_view);
        iconMap.put(R.mipmap.ic_legal_fine, R.id.legal_fine_image_view);
        return iconMap;
    }

    /**
     * Uses the same view ids as createIconMap, paired with the drawable version of each picture;
     * adding a picture means adding it to both maps and to the layout.
     */
    private SparseIntArray createDrawableMap() {
        SparseIntArray drawableMap = new SparseIntArray();
        drawableMap.put(R.drawable.legal_weight_visibility, R.id.legal_weight_visibility_image_view);
        drawableMap.put(R.drawable.legal_inhabited_areas, R.id.legal_inhabited_areas_image_view);
        drawableMap.put(R.drawable.legal_ctrs, R.id.legal_ctrs_image_view);
        drawableMap.put(R.drawable.legal_autonomous_flights, R.id.legal_autonomous_flights_image_view);
        drawableMap.put(R.drawable.legal_video_glasses, R.id.legal_video_glasses_image_view);
        drawableMap.put(R.drawable.legal_photography, R.id.legal_photography_image_view);
        drawableMap.put(R.drawable.legal_air_shows, R.id.legal_air_shows_image_view);
        drawableMap.put(R.drawable.legal_manned_aircraft, R.id.legal_manned_aircraft_image_view);
        drawableMap.put(R.drawable.legal_insurance, R.id.legal_insurance_image_view);
        drawableMap.put(R.drawable.legal_notam, R.id.legal_notam_image_view);
        drawableMap.put(R.drawable.legal_regional_laws, R.id.legal_regional_laws_image_view);
        drawableMap.put(R.drawable.legal_heavy_drones, R.id.legal_heavy_drones_image_view);
        drawableMap.put(R.drawable.legal_airports, R.id.legal_airports_image_view);
        drawableMap.put(R.drawable.legal_crowds, R.id.legal_crowds_image_view);
        drawableMap.put(R.drawable.legal_nature_reserves, R.id.legal_nature_reserves_image_view);
        drawableMap.put(R.drawable.legal_eye_contact, R.id.legal_eye_contact_image_view);
        drawableMap.put(R.drawable.legal_binoculars, R.id.legal_binoculars_image_view);
        drawableMap.put(R.drawable.legal_military_compounds, R.id.legal_military_compounds_image_view);
        drawableMap.put(R.drawable.legal_fine, R.id.legal_fine_image_view);
        return drawableMap;
    }

    private void loadIconsFallback(View rootView) {
        loadImages(rootView, createIconMap());
    }

    private void loadDrawables(View rootView) {
        loadImages(rootView, createDrawableMap());
    }

    private void loadImage(View rootView, int imageResourceId, int imageViewId) {
        ImageView imageView = findViewIn(imageViewId, rootView);
        // Glide ties the request to this fragment's lifecycle, and the call only starts the load;
        // the image arrives in the view later.
        com.bumptech.glide.Glide.with(this).load(imageResourceId).into(imageView);
    }

    private void loadImages(View rootView, SparseIntArray imageMap) {
        // SparseIntArray keeps its keys sorted, so images load in ascending resource-id order
        // rather than insertion order; get(keyAt(index)) yields the value stored at that index.
        for (int index = 0; index < imageMap.size(); index++) {
            int imageResourceId = imageMap.keyAt(index);
            int imageViewId = imageMap.get(imageResourceId);
            loadImage(rootView, imageResourceId, imageViewId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated here rather than through super.onCreateView, so any setup the parent does there
        // does not run for this screen.
        View rootView = inflater.inflate(R.layout.fragment_legal_information, container, false);
        try {
            // Only OutOfMemoryError is caught; any other failure while starting the loads
            // propagates to the caller.
            loadDrawables(rootView);
        } catch (OutOfMemoryError e) {
            log.logErrorException("Failed to load legal information fragment", e);
            // Asks the runtime to reclaim memory before retrying; the runtime may ignore the
            // request.
            System.gc();
            // Reloads every view with icons, including views whose drawable request had already
            // started; a second OutOfMemoryError here is not caught.
            loadIconsFallback(rootView);
        }
        return rootView;
    }

    @Override
    protected String getVisitedMessage() {
        return "Visited LegalInformation";
    }

    @Override
    protected int getLayoutResId() {
        // The same layout that onCreateView inflates directly; the two must stay in step.
        return R.layout.fragment_legal_information;
    }

    @Override
    public int getNavigationId() {
        return R.id.nav_legal_information;
    }
}
