/*
 * Shows an image-upload widget. A picked image is copied into the app cache and may be resized. It
 * is then shown as a cropped preview and stored as the widget's user data, and after that the
 * widget's behavior runs. Picker results and upload progress both arrive as bus events and are
 * filtered by the widget's item id, so each uploader reacts only to its own events. The handlers
 * ignore events until bind has set widget. The "start_upload" and "stop_upload" actions send START
 * and STOP commands to the upload service, and upload events drive the circular progress bar.
 */
package com.jalvivio.widget_views;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.ImagePickerEvent;
import com.jalvivio.event.ImageUploaderEvent;
import com.jalvivio.models.Container;
import com.jalvivio.models.ErrorState;
import com.jalvivio.models.ImageOutput;
import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.widgets.ImageUploaderWidget;
import com.jalvivio.service.UploadFileService;
import com.jalvivio.service.UploadFileService_;
import com.jalvivio.utils.BitmapUtils;
import com.jalvivio.utils.Logger;
import com.jalvivio.utils.screen.ScreenUtils;
import com.jalvivio.utils.screen.ScreenUtils.TRANSFORMATION;
import com.jalvivio.view.screen.CircleProgressBar;
import com.jalvivio.view.screen.CircleProgressBar.STATE;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.FileCopyUtils;

import static com.jalvivio.utils.ConversionUtils.dp2roundPx;
import static com.jalvivio.utils.screen.ScreenUtils.initClick;
import static com.jalvivio.utils.screen.ScreenUtils.initContainer;
import static com.jalvivio.utils.screen.ScreenUtils.initIcon;
import static com.jalvivio.utils.screen.ScreenUtils.initImage;
import static com.jalvivio.utils.screen.ScreenUtils.initText;

@EViewGroup(R.layout.w_image_uploader)
public class ImageUploaderWidgetView extends WidgetView<ImageUploaderWidget> {

	@ViewById(R.id.w_image_uploader_image)
	ImageView imageView;

	@ViewById(R.id.w_image_uploader_icon)
	ImageView iconView;

	@ViewById(R.id.w_image_uploader_title)
	TextView titleView;

	@ViewById(R.id.w_image_uploader_container)
	ViewGroup containerView;

	@ViewById(R.id.w_image_uploader_progress)
	CircleProgressBar progressBarView;

	/**
	 * Cached copy from the latest successful pick. It stays null until a copy succeeds, and
	 * start_upload sends nothing while it is null.
	 */
	File localFile;

	public ImageUploaderWidgetView(Context context) {
		super(context);
	}

	/**
	 * Runs the widget's start behavior. The subclass override posts this call to the UI thread
	 * with a 200 ms delay, so it runs after the rest of onImagePick has finished.
	 */
	@UiThread(delay = 200)
	public void executeBehaviorAfterImagePick() {
		executor.onStart(widget.getBehavior());
	}

	/**
	 * Runs the failure branch of the same behavior with the same delay, after onImagePick has
	 * stored an ErrorState for the widget.
	 */
	@UiThread(delay = 200)
	public void executeErrorBehaviorAfterImagePick() {
		executor.onFailure(widget.getBehavior());
	}

	@Subscribe
	public void onImagePick(ImagePickerEvent imagePickerEvent) {

		// Picker events reach every uploader, so only the view whose item id matches the picker's
		// widget id goes on; an unbound view returns here.
		if (widget == null || !widget.getItemId().equals(imagePickerEvent.getImagePicker().getWidgetId())) {
			return;
		}
		// A failed pick stores an ErrorState keyed by the widget for the failure behavior to read.
		// The camera case keeps a missing permission, which carries the permission along, apart
		// from other camera errors.
		if (imagePickerEvent.getException() != null) {
			switch (imagePickerEvent.getSource()) {
			case CAMERA:
				if (imagePickerEvent.getException() instanceof ImageUploaderWidget.CameraPermissionException) {
					ImageUploaderWidget.CameraPermissionException exception = (ImageUploaderWidget.CameraPermissionException) imagePickerEvent
							.getException();
					screenContext.putUserData(widget,
							new ErrorState("camera_permission_failed", exception, exception.getPermission()));
				} else
					screenContext.putUserData(widget, new ErrorState("camera_failed",
							imagePickerEvent.getException()));
				break;
			case GALLERY:
				screenContext.putUserData(widget, new ErrorState("gallery_permisson_failed",
						imagePickerEvent.getException()));
				break;
			}

			// The failure behavior runs for either source, and the success path below is skipped.
			executeErrorBehaviorAfterImagePick();
			return;
		}

		// The name includes the current time, so a new pick never overwrites an earlier cached
		// copy. localFile is replaced only after the copy succeeds.
		File pickedFile = getLocalImageFile();
		try {
			// If the copy throws, the exception is only logged: localFile keeps its earlier value,
			// and neither the behavior nor the progress bar changes.
			FileCopyUtils.copy(imagePickerEvent.getImageFile(), pickedFile);
			localFile = pickedFile;

			if (widget.getImageOutput() != null) {
				ImageOutput imageOutput = widget.getImageOutput();
				// Resize is given the cached copy's path, and its result is not read here. If it
				// throws, the error is logged and the flow continues with the same file.
				try {
					BitmapUtils.resize(localFile.getAbsolutePath(), imageOutput.getMaxDimension(),
							imageOutput.getCompressionRate());
				} catch (IOException e) {
					Logger.log(e);
				}
			}

			// Stores the file as user data and points the preview at its file URI, so the cropped
			// preview shows the new pick.
			screenContext.putUserData(widget, localFile);
			widget.getImage().setUrl(Uri.fromFile(localFile).toString());
			ScreenUtils.initImage(widget.getImage(), imageView, TRANSFORMATION.CROP);
			executeBehaviorAfterImagePick();
			// The bar shows as indeterminate at once, until ON_START or ON_PROGRESS events switch
			// its state.
			progressBarView.setVisibility(VISIBLE);
			progressBarView.setState(STATE.indeterminate);
		} catch (IOException e) {
			Logger.log(e);
		}

	}

	@Subscribe
	public void onUploadProgress(ImageUploaderEvent event) {
		// Only events for this widget's item id touch the bar. Cancel and finish both hide it, and
		// put-to-front returns it to indeterminate.
		if (widget != null && event.getItemId().equals(widget.getItemId())) {
			switch (event.getState()) {
			case ON_CANCEL:
				progressBarView.setVisibility(GONE);
				break;
			case ON_FINISH:
				progressBarView.setVisibility(GONE);
				break;
			case ON_PROGRESS:
				progressBarView.setVisibility(VISIBLE);
				progressBarView.setState(STATE.determinate);
				progressBarView.setProgress(event.getProgress());
				break;
			case ON_START:
				progressBarView.setVisibility(VISIBLE);
				progressBarView.setState(STATE.starting_determinate);
				break;
			case ON_PUT_TO_FRONT:
				progressBarView.setVisibility(VISIBLE);
				progressBarView.setState(STATE.indeterminate);
				break;
			}
		}
	}

	private File getLocalImageFile() {
		// The time prefix has no separator. For example, at 12345 ms with item id "photo", the
		// name is "12345img_upl_photo.jpg".
		return getLocalImageFile(System.currentTimeMillis() + "img_upl_" + widget.getItemId() + ".jpg");
	}

	/**
	 * Resolves a name inside the app's cache directory. bind also uses it to rebuild the path of a
	 * stored local filename.
	 */
	private File getLocalImageFile(String name) {
		return new File(getContext().getCacheDir(), name);
	}

	@Override
	protected boolean handleAction(Action action) {
		switch (action.getType()) {
		case "start_upload":
			// Without a successful pick nothing is sent, yet the action still counts as handled.
			if (localFile != null) {
				UploadFileService_.intent(getContext()).extra("EXTRA_CMD", UploadFileService.CMD.START)
						.extra("EXTRA_SCREEN_ID", screenContext.getScreenId())
						.extra("EXTRA_WIDGET", widget)
						.extra("EXTRA_LOCAL_FILE_PATH", localFile.getAbsolutePath()).start();
			}
			return true;
		case "stop_upload":
			// STOP is sent even when no upload was started, and the bar is hidden right away
			// rather than waiting for an ON_CANCEL event.
			UploadFileService_.intent(getContext()).extra("EXTRA_CMD", UploadFileService.CMD.STOP)
					.extra("EXTRA_SCREEN_ID", screenContext.getScreenId())
					.extra("EXTRA_WIDGET", widget).start();
			progressBarView.setVisibility(GONE);
			return true;
		default:
			return super.handleAction(action);
		}
	}

	@Override
	public void bind(ScreenContext context, ImageUploaderWidget widget, int index) {
		super.bind(context, widget, index);

		// Each bind hides the bar and sets its radius from the container radius, converted from dp
		// to rounded pixels.
		progressBarView.setVisibility(GONE);
		progressBarView.setRadius(dp2roundPx(getContext(), widget.getContainer().getRadius()));

		if (widget.getProgressBarColor() != null) {
			progressBarView.setColor(widget.getProgressBarColor().getValue());
		}

		// A stored local filename replaces the image URL with a file URI in the cache directory,
		// so an earlier pick is shown again.
		if (widget.getLocalFilename() != null) {
			widget.getImage().setUrl(Uri.fromFile(getLocalImageFile(widget.getLocalFilename())).toString());
		}

		// Without an explicit image size, the image takes the container frame size
		if (widget.getImage().getWidth() == null) {
			Container container = widget.getContainer();
			widget.getImage().setWidth(container.getFrame().getWidth());
			widget.getImage().setHeight(container.getFrame().getHeight());
		}

		initIcon(widget.getIcon(), iconView);
		initImage(widget.getImage(), imageView, TRANSFORMATION.CROP);
		initText(widget.getTitle(), titleView, index - getSidePadding());
		initContainer(widget.getContainer(), widget.getBorder(), containerView);
		initClick(executor, this, widget.getBehavior());
	}

	@AfterViews
	void initUi() {
		// Hides the bar as soon as the views are injected, before any bind.
		progressBarView.setVisibility(GONE);
	}
}
