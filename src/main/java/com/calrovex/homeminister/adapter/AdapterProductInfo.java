/*
 * Shows a business's products as a list, one row per ProductInfo, with name, main image, photo
 * count, tags and optional edit and delete buttons. getView builds each row from the item at its
 * position and sets its click handlers. Edit opens ActivityAddProduct with the item, and tapping
 * the image opens a paging dialog over the product's images. Delete asks for confirmation, then
 * DeleteBusinessProducts posts a delete request and removes the row once the server reports
 * success. The list, context, image loader and a single progress dialog are shared by all rows and
 * the delete task.
 */
package com.calrovex.homeminister.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.ActivityAddProduct;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.PredicateLayout;
import com.calrovex.homeminister.classes.ProductInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterProductInfo extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy, so additions here and removals after a delete
	 * also change the caller's list.
	 */
	ArrayList<ProductInfo> arrProductInfo = new ArrayList<ProductInfo>();
	Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	LabelText labelText;
	NetworkManager networkManager;
	/**
	 * Only the exact string "true" shows the edit and delete buttons and the default image
	 * placeholder; any other value, including this empty default, hides them.
	 */
	String showedit = "";
	String is_Owner = "";
	private ProgressDialog progressDialog;

	/**
	 * Builds the helpers once for all rows; the ImageLoader singleton is initialised with a
	 * default configuration for this context every time an adapter is created.
	 */
	public AdapterProductInfo(ArrayList<ProductInfo> arrProductInfo,
			Context context, String showedit, String is_Owner) {
		this.arrProductInfo = arrProductInfo;
		this.context = context;
		this.showedit = showedit;
		this.is_Owner = is_Owner;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(context));
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Please wait..");
		progressDialog.setCancelable(false);
		labelText = new LabelText(context);
		networkManager =new NetworkManager(context);
	}

	/**
	 * Appends to the current list instead of replacing it, then refreshes the view, so rows
	 * already shown stay when more items are added.
	 */
	public void addListItemToAdapter(ArrayList<ProductInfo> arrProductInfo) {
		this.arrProductInfo.addAll(arrProductInfo);
		// Notify the data set change method
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrProductInfo.size();
	}

	/**
	 * Returns the position itself rather than the ProductInfo; code that needs the item must read
	 * arrProductInfo.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		 View row = inflater.inflate(R.layout.item_productinfo, parent, false);

			holder = new Holder();

			holder.tv_productname = (FontTextView) row
					.findViewById(R.id.tv_productname);
			holder.tv_moredetails = (FontTextView) row
					.findViewById(R.id.tv_moredetails);
			holder.lltags = (PredicateLayout) row.findViewById(R.id.lltags);
			holder.tvcount = (FontTextView) row.findViewById(R.id.tvcount);
			holder.image_edit = (ImageView) row.findViewById(R.id.image_edit);
			holder.image_delete = (ImageView) row
					.findViewById(R.id.image_delete);
			holder.ImgView_BusinessImg = (ImageView) row
					.findViewById(R.id.ImgView_BusinessImg);
			holder.tv_moredetails.setText(labelText.getLabel("#MoreDetails#"));

			row.setTag(holder);

		if (showedit.equals("true")) {
			holder.image_edit.setVisibility(View.VISIBLE);
			holder.image_delete.setVisibility(View.VISIBLE);
		} else {
			holder.image_edit.setVisibility(View.INVISIBLE);
			holder.image_delete.setVisibility(View.INVISIBLE);
		}
		holder.image_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("edit image click");
				ProductInfo productInfo = arrProductInfo.get(position);
				Intent In_Add_Product_Screen = new Intent(context,
						ActivityAddProduct.class);
				In_Add_Product_Screen.putExtra("productInfo", productInfo);
				In_Add_Product_Screen.putExtra("is_Owner", is_Owner);
				context.startActivity(In_Add_Product_Screen);
			}
		});

		holder.tv_productname.setText(arrProductInfo.get(position)
				.getProductName());

		// An empty photo count hides the counter here. The product-images check below shows it
		// again whenever product images exist, so the images string decides the final visibility.
		if (!arrProductInfo.get(position).getPhotoCount().equals("")) {
			// Example: a photo count of "4" shows "1/4".
			holder.tvcount.setText("1/"
					+ arrProductInfo.get(position).getPhotoCount());
		} else {
			holder.tvcount.setVisibility(View.INVISIBLE);
		}

		// A non-empty original image name is loaded from Constant.ProfileImage +
		// "Business_Images/" + business id + "/" + product id + "/" + name; without one, the
		// default placeholder is set only in edit mode.
		if (arrProductInfo.get(position).getOriginalImageName() != null
				&& !arrProductInfo.get(position).getOriginalImageName()
						.equalsIgnoreCase("")) {

			String FinalImagePath = Constant.ProfileImage + "Business_Images/"
					+ arrProductInfo.get(position).getBusinessId() + "/"
					+ arrProductInfo.get(position).getBusinessXProductId()
					+ "/"
					+ arrProductInfo.get(position).getOriginalImageName();
			System.out.println("FinalImagePath-->" + FinalImagePath);
			imageLoader
					.displayImage(FinalImagePath, holder.ImgView_BusinessImg);
		} else {
			if (showedit.equals("true")) {
				holder.ImgView_BusinessImg
						.setImageResource(R.drawable.default_biz);
			}
		}

		// With no product images the counter is hidden, and the image is tappable only in edit
		// mode, where it opens the same edit screen as the edit button.
		if (arrProductInfo.get(position).getProductImages()
				.equals("")) {
			holder.tvcount.setVisibility(View.INVISIBLE);
			if (showedit.equals("true")) {
				holder.ImgView_BusinessImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println("edit image click");
						ProductInfo productInfo = arrProductInfo.get(position);
						Intent In_Add_Product_Screen = new Intent(context,
								ActivityAddProduct.class);
						In_Add_Product_Screen.putExtra("productInfo", productInfo);
						In_Add_Product_Screen.putExtra("is_Owner", is_Owner);
						context.startActivity(In_Add_Product_Screen);
					}
				});
			}
		} else {
			holder.tvcount.setVisibility(View.VISIBLE);
			// The images string loses one trailing comma and is split on commas; each entry is
			// split on ":#:" and its second part is the file name. Example: "5:#:a.jpg,6:#:b.jpg,"
			// gives a.jpg and b.jpg, each under the same business and product folder as the main
			// image.
			final ArrayList<String> imgpaths = new ArrayList<String>();
			String paths = arrProductInfo.get(position).getProductImages();
			paths = paths.replaceAll(",$", "");
			String[] pathsArr = paths.split("\\,");
			System.out.println("Paths :" + paths);
			for (int i = 0; i < pathsArr.length; i++) {
				String[] paths_arr = pathsArr[i].split(":#:");
				String str = Constant.ProfileImage + "Business_Images/"
						+ arrProductInfo.get(position).getBusinessId() + "/"
						+ arrProductInfo.get(position).getBusinessXProductId()
						+ "/" + paths_arr[1];
				imgpaths.add(str);
			}
			// imgpaths is built per row, so each row's dialog pages only through that product's
			// images.
			holder.ImgView_BusinessImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					createViewPagerDialog(imgpaths);
				}
			});
		}
		// Tags use the same id ":#:" name format, and entries that do not split into exactly two
		// parts are dropped. Example: "3:#:Oak,4:#:Pine," gives ids 3 and 4 and names Oak and
		// Pine; an empty tags string hides the tag layout.
		if (arrProductInfo.get(position).getProductTags().equals("")) {
			holder.lltags.setVisibility(View.INVISIBLE);
		} else {
			ArrayList<String> tagname = new ArrayList<String>();
			ArrayList<String> tagid = new ArrayList<String>();
			String tags = arrProductInfo.get(position).getProductTags();
			tags = tags.replaceAll(",$", "");
			String[] tagArr = tags.split("\\,");
			for (int i = 0; i < tagArr.length; i++) {
				String[] tags_arr = tagArr[i].split(":#:");
				if (tags_arr.length == 2) {
					tagid.add(tags_arr[0]);
					tagname.add(tags_arr[1]);
				}
			}
			AddTagsLayout(holder.lltags, tagname, tagid);
		}
		// Delete always asks for confirmation first. On Yes it reads the business and product ids
		// at this position and starts the task if a connection exists; otherwise it shows a toast
		// and the list is left unchanged.
		holder.image_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("Delete image click");
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setTitle(labelText.getLabel("#DeleteProduct#"));
				alertDialogBuilder
						.setMessage(labelText.getLabel("#AreYouSureToDeleteProduct#"));
				alertDialogBuilder.setPositiveButton(labelText.getLabel("#Yes#"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (networkManager.isConnectedToInternet()) {
									new DeleteBusinessProducts(arrProductInfo.get(
											position).getBusinessId(),arrProductInfo.get(
													position).getBusinessXProductId(), position)
											.execute();
								} else {
									Toast.makeText(
											context,
											labelText.getLabel("#NoInternetConnection#"),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				alertDialogBuilder.setNegativeButton(labelText.getLabel("#No#"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		return row;
	}

	/**
	 * Clears the layout, then adds one single-line TextView per tag name, each tagged with its
	 * name. Every name except the last gets ", " appended, so Oak and Pine show as "Oak, " then
	 * "Pine".
	 */
	void AddTagsLayout(PredicateLayout predicateLayout,
			ArrayList<String> TagName, ArrayList<String> TagIds) {
		predicateLayout.removeAllViews();
		
		for (int i = 0; i < TagName.size(); i++) {
			TextView t = new TextView(context);
			t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			("" + i).lastIndexOf(':');
			if (i == TagName.size() - 1) {
				t.setText(TagName.get(i));
			} else {
				t.setText(TagName.get(i) + ", ");
			}
			t.setSingleLine(true);
			t.setTag(TagName.get(i));
			predicateLayout.addView(t, new ViewGroup.LayoutParams(2, 0));
		}

	}

	/**
	 * Opens a cancelable dialog without a title bar whose ViewPager pages through the given image
	 * URLs via CustomPagerAdapter; the decline button dismisses it.
	 */
	void createViewPagerDialog(ArrayList<String> ImagePaths) {
		final Dialog dialog = new Dialog(context,R.style.Theme_Dialog_);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_images);
		ViewPager mViewPager = (ViewPager) dialog.findViewById(R.id.pager);
		ImageView declineButton = (ImageView) dialog
				.findViewById(R.id.declineButton);

		CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(
				context, ImagePaths);
		mViewPager.setAdapter(mCustomPagerAdapter);
		declineButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Groups one row's views; a new instance is made on each getView call and stored as the row's
	 * tag.
	 */
	class Holder {
		FontTextView tv_productname, tv_moredetails, tvcount;
		PredicateLayout lltags;
		ImageView image_edit, image_delete, ImgView_BusinessImg;
	}

	/**
	 * Deletes one product on the server in the background and removes its row on success. The
	 * adapter's shared progress dialog is shown in onPreExecute and cancelled in onPostExecute
	 * whatever the outcome.
	 */
	public class DeleteBusinessProducts extends
			AsyncTask<Void, Void, Void> {
		String getStatus = "";
		JSONObject data = null;
		JSONArray jsonArray;
		JSONObject jsonObject;
		String BusinessId = "";
		String BusinessXProductId = "";
		/**
		 * Index read when Yes was tapped; onPostExecute removes this index, so it must still point
		 * at the same product when the request finishes.
		 */
		int position = 0;

		public DeleteBusinessProducts(String BusinessId,String BusinessXProductId,
				int position) {
			this.BusinessId = BusinessId;
			this.BusinessXProductId = BusinessXProductId;
			this.position = position;
		}

		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String url = Constant.newUrl;
			// Sent as a form-style body of the POST; the ids are appended exactly as stored.
			String urlParameters = "Action=" + "deleteproduct"
					+ "&WSParam=" + Constant.WsParam
					+ "&DeviceId=" + Constant.device_id
					+ "&BusinessId=" + BusinessId 
					+ "&BusinessXProductId=" + BusinessXProductId ;
			System.out
					.println("Action=mybusinesslist urlParameters = " + urlParameters);
			try {
				URL objectURL = new URL(url);
				HttpURLConnection httpConnection = (HttpURLConnection) objectURL
						.openConnection();
				try {
				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				DataOutputStream dStream = new DataOutputStream(
						httpConnection.getOutputStream());
				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();

				// Only an HTTP 200 body is read; any other code leaves getStatus empty, so the row
				// is kept.
				int responseCode = httpConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					final InputStream inputStream = httpConnection
							.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					try {
						while ((line = bufferedReader.readLine()) != null) {
							stringBuilder.append(line);
						}
					} finally {
						bufferedReader.close();
					}
					String jsonString = stringBuilder.toString();
					System.out.println("Action=mybusinesslist Response ==" + jsonString);
					jsonObject = new JSONObject(jsonString);
					// A missing "status" key or a malformed body throws JSONException, caught
					// below, which leaves getStatus as the empty string.
					getStatus = jsonObject.getString("status");
				}
				} finally {
					// Disconnects whether the exchange succeeded or threw.
					httpConnection.disconnect();
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Only a status of exactly "true" removes the item and refreshes the list; the empty
			// status left by a failed request, or any other value, keeps it.
			if (getStatus != null) {
				if (getStatus.equals("true")) {
					if (getStatus.equals("true")) {
						arrProductInfo.remove(position);
						notifyDataSetChanged();
					}
				}
			}
			progressDialog.cancel();
		}
	}

}
