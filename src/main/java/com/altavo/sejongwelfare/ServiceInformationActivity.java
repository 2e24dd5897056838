/*
 * Runs a three-step picker of welfare categories (life stage, family situation and interest), each
 * shown as a panel of tappable images. Three HashMaps hold an on/off flag per item code, and
 * checkItemAct flips one flag and swaps the matching image between its on and off drawable. The
 * previous and next buttons only change which panel is visible, so choices survive moving between
 * steps. When a user is logged in, initView pre-selects items from the category code lists in
 * LoginInfo. The last button turns the flags into a comma-separated code string, hands it to
 * ServiceInformResultActivity, and closes this screen.
 */
package com.altavo.sejongwelfare;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavo.sejongwelfare.info.LoginInfo;
import com.altavo.sejongwelfare.util.GlobalApplication;

import java.util.HashMap;

//복지사업 정보
public class ServiceInformationActivity extends BaseActivity {

    /**
     * Headline text whose second part is coloured through an HTML font tag set in initView.
     */
    private TextView htmlView = null;

    /**
     * The three step panels; initView and the button cases in mOnClickEvent always set exactly one
     * of them VISIBLE and the other two GONE.
     */
    private LinearLayout layout_lifetime = null;
    private LinearLayout layout_family_condition = null;
    private LinearLayout layout_interest_subject = null;

    /**
     * Life stage toggle images; image n stands for code AA00n in lifetime_state.
     */
    private ImageView lifetime_img1 = null;
    private ImageView lifetime_img2 = null;
    private ImageView lifetime_img3 = null;
    private ImageView lifetime_img4 = null;
    private ImageView lifetime_img5 = null;
    private ImageView lifetime_img6 = null;

    /**
     * Family toggle images; image n stands for code AB00n in family_state.
     */
    private ImageView family_img1 = null;
    private ImageView family_img2 = null;
    private ImageView family_img3 = null;
    private ImageView family_img4 = null;

    /**
     * Interest toggle images; image n stands for code AC00n in interest_state.
     */
    private ImageView interest_img1 = null;
    private ImageView interest_img2 = null;
    private ImageView interest_img3 = null;
    private ImageView interest_img4 = null;
    private ImageView interest_img5 = null;
    private ImageView interest_img6 = null;

    /**
     * Step navigation buttons; each previous or next button only swaps panel visibility, except
     * btn_interest_nextstep, which leaves the screen.
     */
    private Button btn_lifetime_nextstep = null;

    private Button btn_family_previous = null;
    private Button btn_family_nextstep = null;

    private Button btn_interest_previous = null;
    private Button btn_interest_nextstep = null;

    /**
     * Selection flags keyed by internal codes made of AA, AB or AC plus three digits. Every key
     * must be seeded before checkItemAct or makeParameterValue reads it, since both compare the
     * Boolean from get against true, and get yields null for an absent key; initView does the
     * seeding before the login sync.
     */
    HashMap<String, Boolean> lifetime_state = new HashMap<String, Boolean>();
    HashMap<String, Boolean> family_state = new HashMap<String, Boolean>();
    HashMap<String, Boolean> interest_state = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated into frameLayout before initView, because findViewById
        // resolves the ids used there only once these views exist.
        getLayoutInflater().inflate(R.layout.activity_service_information,frameLayout);

        //현재페이지 정보 저장
        current_page = "ServiceInformationActivity";

        xml_txt_menuTitle.setText("복지사업정보");

        initView();
    }

    /**
     * Looks up every view, wires them all to the single mOnClickEvent listener, seeds the flags to
     * false, then applies the logged-in user's stored categories. The order matters: seeding must
     * come before the sync, because the sync goes through checkItemAct, which toggles rather than
     * sets.
     */
    void initView(){

        htmlView = (TextView)findViewById(R.id.htmlView);

        String html = "선택을 통해<br/><font color='#fdcf3e'>내게맞는 지원사업</font>을 찾아보세요!";
        // The null image getter and tag handler mean only built-in formatting such as the br break
        // and the font colour is rendered.
        htmlView.setText(Html.fromHtml(html,null,null));

        layout_lifetime = (LinearLayout)findViewById(R.id.layout_lifetime);
        layout_family_condition = (LinearLayout)findViewById(R.id.layout_family_condition);
        layout_interest_subject = (LinearLayout)findViewById(R.id.layout_interest_subject);

        // The picker always starts on the life stage panel, even when saved selections exist on
        // later panels.
        layout_lifetime.setVisibility(View.VISIBLE);
        layout_family_condition.setVisibility(View.GONE);
        layout_interest_subject.setVisibility(View.GONE);

        lifetime_img1 = (ImageView)findViewById(R.id.lifetime_img1);
        lifetime_img2 = (ImageView)findViewById(R.id.lifetime_img2);
        lifetime_img3 = (ImageView)findViewById(R.id.lifetime_img3);
        lifetime_img4 = (ImageView)findViewById(R.id.lifetime_img4);
        lifetime_img5 = (ImageView)findViewById(R.id.lifetime_img5);
        lifetime_img6 = (ImageView)findViewById(R.id.lifetime_img6);

        family_img1 = (ImageView)findViewById(R.id.family_img1);
        family_img2 = (ImageView)findViewById(R.id.family_img2);
        family_img3 = (ImageView)findViewById(R.id.family_img3);
        family_img4 = (ImageView)findViewById(R.id.family_img4);

        interest_img1 = (ImageView)findViewById(R.id.interest_img1);
        interest_img2 = (ImageView)findViewById(R.id.interest_img2);
        interest_img3 = (ImageView)findViewById(R.id.interest_img3);
        interest_img4 = (ImageView)findViewById(R.id.interest_img4);
        interest_img5 = (ImageView)findViewById(R.id.interest_img5);
        interest_img6 = (ImageView)findViewById(R.id.interest_img6);

        btn_lifetime_nextstep = (Button)findViewById(R.id.btn_lifetime_nextstep);

        btn_family_previous = (Button)findViewById(R.id.btn_family_previous);
        btn_family_nextstep = (Button)findViewById(R.id.btn_family_nextstep);

        btn_interest_previous = (Button)findViewById(R.id.btn_interest_previous);
        btn_interest_nextstep = (Button)findViewById(R.id.btn_interest_nextstep);

        //라이프타임 항목
        lifetime_img1.setOnClickListener(mOnClickEvent);
        lifetime_img2.setOnClickListener(mOnClickEvent);
        lifetime_img3.setOnClickListener(mOnClickEvent);
        lifetime_img4.setOnClickListener(mOnClickEvent);
        lifetime_img5.setOnClickListener(mOnClickEvent);
        lifetime_img6.setOnClickListener(mOnClickEvent);

        //가족상황
        family_img1.setOnClickListener(mOnClickEvent);
        family_img2.setOnClickListener(mOnClickEvent);
        family_img3.setOnClickListener(mOnClickEvent);
        family_img4.setOnClickListener(mOnClickEvent);

        //관심계재
        interest_img1.setOnClickListener(mOnClickEvent);
        interest_img2.setOnClickListener(mOnClickEvent);
        interest_img3.setOnClickListener(mOnClickEvent);
        interest_img4.setOnClickListener(mOnClickEvent);
        interest_img5.setOnClickListener(mOnClickEvent);
        interest_img6.setOnClickListener(mOnClickEvent);

        //버튼
        btn_lifetime_nextstep.setOnClickListener(mOnClickEvent);

        btn_family_previous.setOnClickListener(mOnClickEvent);
        btn_family_nextstep.setOnClickListener(mOnClickEvent);

        btn_interest_previous.setOnClickListener(mOnClickEvent);
        btn_interest_nextstep.setOnClickListener(mOnClickEvent);

        //라이프타임 체크리스트
        lifetime_state.put("AA001",false);
        lifetime_state.put("AA002",false);
        lifetime_state.put("AA003",false);
        lifetime_state.put("AA004",false);
        lifetime_state.put("AA005",false);
        lifetime_state.put("AA006",false);

        //가족상황
        family_state.put("AB001",false);
        family_state.put("AB002",false);
        family_state.put("AB003",false);
        family_state.put("AB004",false);

        //관심계재
        interest_state.put("AC001",false);
        interest_state.put("AC002",false);
        interest_state.put("AC003",false);
        interest_state.put("AC004",false);
        interest_state.put("AC005",false);
        interest_state.put("AC006",false);


        // The cast works only if GlobalApplication is the app's Application class; the sync below
        // runs only when getLoginState reports true.
        GlobalApplication gApp = (GlobalApplication)getApplicationContext();
        if(gApp.getLoginState()){
            //사용자의 정보가 있다면.. syncronize 적용
            //app memory에 남은 사용자 정보의 복지 데이타 적용.
            if(LoginInfo.memberCategoryLIFECodeList.size()>0){
                // Each stored code is mapped to a local key by splitting on its prefix, e.g.
                // "LIFE003".split("LIFE") gives ["", "003"], so c[1] is "003" and the key is
                // "AA003". Because checkItemAct toggles, a code listed twice ends up off again,
                // and a number with no matching case, such as "AA007", changes nothing.
                for(String code:LoginInfo.memberCategoryLIFECodeList){
                    String[] c = code.split("LIFE");
                    checkItemAct("AA"+c[1]);
                }
            }

            if(LoginInfo.memberCategoryFMLCodeList.size()>0){
                for(String code:LoginInfo.memberCategoryFMLCodeList){
                    // Same mapping with the FMLY prefix: "FMLY002" becomes "AB002".
                    String[] c = code.split("FMLY");
                    checkItemAct("AB"+c[1]);
                }
            }

            if(LoginInfo.memberCategoryITSCodeList.size()>0){
                for(String code:LoginInfo.memberCategoryITSCodeList){
                    // Same mapping with the ITST prefix: "ITST004" becomes "AC004".
                    String[] c = code.split("ITST");
                    checkItemAct("AC"+c[1]);
                }
            }
        }
    }

    /**
     * Builds the value passed to the result screen by appending the external code of each selected
     * flag in a fixed order: life stage, then family, then interest. Example: with AA002 and AB001
     * on, the result is "LIFE002,FMLY001,". With nothing selected it returns an empty string.
     */
    public String makeParameterValue(){
        String ret_v="";

        if( lifetime_state.get("AA001") == true )  ret_v += "LIFE001,";
        if( lifetime_state.get("AA002") == true )  ret_v += "LIFE002,";
        if( lifetime_state.get("AA003") == true )  ret_v += "LIFE003,";
        if( lifetime_state.get("AA004") == true )  ret_v += "LIFE004,";
        if( lifetime_state.get("AA005") == true )  ret_v += "LIFE005,";
        if( lifetime_state.get("AA006") == true )  ret_v += "LIFE006,";

        if( family_state.get("AB001") == true )  ret_v += "FMLY001,";
        if( family_state.get("AB002") == true )  ret_v += "FMLY002,";
        if( family_state.get("AB003") == true )  ret_v += "FMLY003,";
        if( family_state.get("AB004") == true )  ret_v += "FMLY004,";

        if( interest_state.get("AC001") == true )  ret_v += "ITST001,";
        if( interest_state.get("AC002") == true )  ret_v += "ITST002,";
        if( interest_state.get("AC003") == true )  ret_v += "ITST003,";
        if( interest_state.get("AC004") == true )  ret_v += "ITST004,";
        if( interest_state.get("AC005") == true )  ret_v += "ITST005,";
        // Unlike every other entry, ITST006 is appended without a trailing comma, so the string
        // ends in a comma unless ITST006 is selected.
        if( interest_state.get("AC006") == true )  ret_v += "ITST006";

        return ret_v;
    }

    /**
     * One listener for every image and button, dispatching on view id. Image ids toggle their item
     * via checkItemAct; button ids switch the visible panel or, for the final button, build the
     * result and leave.
     */
    View.OnClickListener mOnClickEvent = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Ids not listed in any case fall through the switch with no effect.
            switch(v.getId()){
                //라이프타임 단계
                case R.id.lifetime_img1:
                    checkItemAct("AA001");
                    break;
                case R.id.lifetime_img2:
                    checkItemAct("AA002");
                    break;
                case R.id.lifetime_img3:
                    checkItemAct("AA003");
                    break;
                case R.id.lifetime_img4:
                    checkItemAct("AA004");
                    break;
                case R.id.lifetime_img5:
                    checkItemAct("AA005");
                    break;
                case R.id.lifetime_img6:
                    checkItemAct("AA006");
                    break;
                case R.id.btn_lifetime_nextstep:
                    //다음단계 이동
                    layout_lifetime.setVisibility(View.GONE);
                    layout_family_condition.setVisibility(View.VISIBLE);
                    layout_interest_subject.setVisibility(View.GONE);
                    break;

                //가족상황 단계
                case R.id.family_img1:
                    checkItemAct("AB001");
                    break;
                case R.id.family_img2:
                    checkItemAct("AB002");
                    break;
                case R.id.family_img3:
                    checkItemAct("AB003");
                    break;
                case R.id.family_img4:
                    checkItemAct("AB004");
                    break;
                case R.id.btn_family_previous:
                    // Back to step one; family flags chosen so far stay in family_state and are
                    // still shown if the user returns.
                    layout_lifetime.setVisibility(View.VISIBLE);
                    layout_family_condition.setVisibility(View.GONE);
                    layout_interest_subject.setVisibility(View.GONE);
                    break;
                case R.id.btn_family_nextstep:
                    //다음단계 이동
                    layout_lifetime.setVisibility(View.GONE);
                    layout_family_condition.setVisibility(View.GONE);
                    layout_interest_subject.setVisibility(View.VISIBLE);
                    break;

                //관심계재
                case R.id.interest_img1:
                    checkItemAct("AC001");
                    break;
                case R.id.interest_img2:
                    checkItemAct("AC002");
                    break;
                case R.id.interest_img3:
                    checkItemAct("AC003");
                    break;
                case R.id.interest_img4:
                    checkItemAct("AC004");
                    break;
                case R.id.interest_img5:
                    checkItemAct("AC005");
                    break;
                case R.id.interest_img6:
                    checkItemAct("AC006");
                    break;
                case R.id.btn_interest_previous:
                    // Back to step two from the interest panel, again keeping every flag.
                    layout_lifetime.setVisibility(View.GONE);
                    layout_family_condition.setVisibility(View.VISIBLE);
                    layout_interest_subject.setVisibility(View.GONE);
                    break;
                case R.id.btn_interest_nextstep:
                    //선택 항목으로 결과 화면 이동
                    String parameter_value = makeParameterValue();
                    Intent intent = new Intent(ServiceInformationActivity.this,ServiceInformResultActivity.class);
                    intent.putExtra("parameter_value",parameter_value);
                    startActivity(intent);

                    // finish closes this activity after starting the result screen, so Back from
                    // there does not return to this picker, and its selections are dropped with
                    // it.
                    finish();
                    break;
            }
        }
    };

    /**
     * Flips the flag for key and shows the matching on or off image, so two calls with the same
     * key restore the starting state. The switch has sixteen cases and no default, so any other
     * key changes nothing. The key must already be in its map, since the comparison with true
     * unboxes the stored Boolean.
     */
    private void checkItemAct(String key){

        switch(key){
            case "AA001":
                // A stored false means off, so this branch turns the item on; flag and image are
                // updated together in each branch so the drawable follows the flag.
                if(lifetime_state.get(key) != true) {
                    lifetime_state.put(key, true);
                    lifetime_img1.setImageResource(R.mipmap.lifetime_img1_on);
                }else{
                    lifetime_state.put(key, false);
                    lifetime_img1.setImageResource(R.mipmap.lifetime_img1_off);
                }
                break;
            case "AA002":
                if(lifetime_state.get(key) != true){
                    lifetime_state.put(key, true);
                    lifetime_img2.setImageResource(R.mipmap.lifetime_img2_on);
                }else{
                    lifetime_state.put(key, false);
                    lifetime_img2.setImageResource(R.mipmap.lifetime_img2_off);
                }
                break;
            case "AA003":
                if(lifetime_state.get(key) != true){
                    lifetime_state.put(key, true);
                    lifetime_img3.setImageResource(R.mipmap.lifetime_img3_on);
                }else{
                    lifetime_state.put(key, false);
                    lifetime_img3.setImageResource(R.mipmap.lifetime_img3_off);
                }
                break;
            case "AA004":
                if(lifetime_state.get(key) != true){
                    lifetime_state.put(key, true);
                    lifetime_img4.setImageResource(R.mipmap.lifetime_img4_on);
                }else{
                    lifetime_state.put(key, false);
                    lifetime_img4.setImageResource(R.mipmap.lifetime_img4_off);
                }
                break;
            case "AA005":
                if(lifetime_state.get(key) != true){
                    lifetime_state.put(key, true);
                    lifetime_img5.setImageResource(R.mipmap.lifetime_img5_on);
                }else{
                    lifetime_state.put(key, false);
                    lifetime_img5.setImageResource(R.mipmap.lifetime_img5_off);
                }
                break;
            case "AA006":
                if(lifetime_state.get(key) != true){
                    lifetime_state.put(key, true);
                    lifetime_img6.setImageResource(R.mipmap.lifetime_img6_on);
                }else{
                    lifetime_state.put(key, false);
                    lifetime_img6.setImageResource(R.mipmap.lifetime_img6_off);
                }
                break;
            // Family keys update family_state and family_img1 to family_img4 the same way as the
            // life stage keys above.
            case "AB001":
                if(family_state.get(key) != true){
                    family_state.put(key,true);
                    family_img1.setImageResource(R.mipmap.family_img1_on);
                }else{
                    family_state.put(key,false);
                    family_img1.setImageResource(R.mipmap.family_img1_off);
                }
                break;
            case "AB002":
                if(family_state.get(key) != true){
                    family_state.put(key,true);
                    family_img2.setImageResource(R.mipmap.family_img2_on);
                }else{
                    family_state.put(key,false);
                    family_img2.setImageResource(R.mipmap.family_img2_off);
                }
                break;
            case "AB003":
                if(family_state.get(key) != true) {
                    family_state.put(key,true);
                    family_img3.setImageResource(R.mipmap.family_img3_on);
                }else{
                    family_state.put(key,false);
                    family_img3.setImageResource(R.mipmap.family_img3_off);
                }
                break;
            case "AB004":
                if(family_state.get(key) != true) {
                    family_state.put(key,true);
                    family_img4.setImageResource(R.mipmap.family_img4_on);
                }else{
                    family_state.put(key,false);
                    family_img4.setImageResource(R.mipmap.family_img4_off);
                }
                break;
            // Interest keys update interest_state and interest_img1 to interest_img6 in the same
            // pattern.
            case "AC001":
                if(interest_state.get(key) != true) {
                    interest_state.put(key,true);
                    interest_img1.setImageResource(R.mipmap.interest_img1_on);
                }else{
                    interest_state.put(key,false);
                    interest_img1.setImageResource(R.mipmap.interest_img1_off);
                }
                break;
            case "AC002":
                if(interest_state.get(key) != true) {
                    interest_state.put(key,true);
                    interest_img2.setImageResource(R.mipmap.interest_img2_on);
                }else{
                    interest_state.put(key,false);
                    interest_img2.setImageResource(R.mipmap.interest_img2_off);
                }
                break;
            case "AC003":
                if(interest_state.get(key) != true) {
                    interest_state.put(key,true);
                    interest_img3.setImageResource(R.mipmap.interest_img3_on);
                }else{
                    interest_state.put(key,false);
                    interest_img3.setImageResource(R.mipmap.interest_img3_off);
                }
                break;
            case "AC004":
                if(interest_state.get(key) != true) {
                    interest_state.put(key,true);
                    interest_img4.setImageResource(R.mipmap.interest_img4_on);
                }else{
                    interest_state.put(key,false);
                    interest_img4.setImageResource(R.mipmap.interest_img4_off);
                }
                break;
            case "AC005":
                if(interest_state.get(key) != true){
                    interest_state.put(key,true);
                    interest_img5.setImageResource(R.mipmap.interest_img5_on);
                }else{
                    interest_state.put(key,false);
                    interest_img5.setImageResource(R.mipmap.interest_img5_off);
                }
                break;
            // Last interest case; a key reaching here is one of the sixteen known codes, and
            // anything else has already fallen past every case.
            case "AC006":
                if(interest_state.get(key) != true){
                    interest_state.put(key,true);
                    interest_img6.setImageResource(R.mipmap.interest_img6_on);
                }else{
                    interest_state.put(key,false);
                    interest_img6.setImageResource(R.mipmap.interest_img6_off);
                }
                break;
        }

    }
}
