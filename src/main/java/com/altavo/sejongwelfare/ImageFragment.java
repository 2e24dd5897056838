/*
 * Shows one card with a remote image, a title and a small caption taken from the fragment's
 * arguments, and opens the matching welfare-program detail page when tapped. The image path
 * argument is joined to the portal host and loaded with Glide, which falls back to no_image on
 * error. A tap checks login state in GlobalApplication: a logged-out user gets a toast and
 * LoginActivity, and a logged-in user gets WebActivity with seq_id as the program parameter.
 */
package com.altavo.sejongwelfare;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.altavo.sejongwelfare.util.GlobalApplication;

public class ImageFragment extends Fragment {

    private LinearLayout xml_fragment_image_root_layout= null;
    /**
     * Filled from the "seq_id" argument and read later by the click listener; it stays empty when
     * the fragment has no arguments.
     */
    private String seq_id="";

    int image_array[] = {
            R.mipmap.sample_img1,
            R.mipmap.sample_img2,
            R.mipmap.sample_img4,
            R.mipmap.sample_img5
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);

        xml_fragment_image_root_layout = (LinearLayout) view.findViewById(R.id.xml_fragment_image_root_layout);
        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.imageView);
        TextView image_txt = (TextView) view.findViewById(R.id.image_txt);
        TextView image_txt_small = (TextView) view.findViewById(R.id.image_txt_small);


        if (getArguments() != null) {
            Bundle b = getArguments();

            // The path is joined directly to the host with no separator added.
            String imgRes = "http://portal.example"+b.getString("imgRes");
            String imgTxtTitle = b.getString("imgTxtTitle");
            String imgTxtSmall = b.getString("imgTxtSmall");
            String url = b.getString("url");
            seq_id = b.getString("seq_id");

            try {

                RequestOptions options = new RequestOptions();
                options.centerCrop();


                // error() makes Glide show no_image when the load fails; centerCrop fills the
                // rounded view without distorting the image.
                options.error(R.mipmap.no_image);
                Glide.with(getActivity())
                        .load(imgRes)
                        .apply(options)
                        .into(imageView);

            }catch(Exception e){
                e.printStackTrace();
            }

            image_txt.setText(imgTxtTitle);
            image_txt_small.setText(imgTxtSmall);

        }


        ViewGroup.LayoutParams params = xml_fragment_image_root_layout.getLayoutParams();

        // Sets the card width to a raw 360 pixels, not dp, replacing whatever width the layout
        // gave.
        params.width = 360;
        xml_fragment_image_root_layout.setLayoutParams(params);


        xml_fragment_image_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getActivity() is resolved when the card is tapped, so the fragment must still be
                // attached at that moment.
                GlobalApplication g = (GlobalApplication) getActivity().getApplicationContext();
                if (!g.getLoginState()) {

                    showToast("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("linkurl", "http://portal.example/wfProgInfoDetail.es?mid=a11101000000&pi_seq="+seq_id);
                    intent.putExtra("title", "복지프로그램");
                    // Adds "historyback" = "Y" alongside the linkurl and title extras that the
                    // drawer's WebActivity launches also pass.
                    intent.putExtra("historyback", "Y");
                    startActivity(intent);
                }
            }
        });

        return view;

    }


    public void showToast(String txt) {
        Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();
    }

}
