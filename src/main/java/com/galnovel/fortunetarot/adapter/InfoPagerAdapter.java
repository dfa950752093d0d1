/*
 * Holds the pages of a fragment pager in three parallel lists: fragment classes, fragment
 * instances and titles. The constructor instantiates one fragment per class with an arguments
 * bundle. updateMatrixTypes, updateQSItems and updateCardLeibies each append one page per entity,
 * while updateYunShiEntity, updateAction and updateYiPingJia replace the arguments of existing
 * fragments. getCount reads the class list and getItem reads the instance list, so the two are
 * expected to grow together.
 */
package com.galnovel.fortunetarot.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galnovel.fortunetarot.entity.ChooseCardEntity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.entity.MatrixTypeEntity;
import com.galnovel.fortunetarot.entity.QSEntity;
import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.fragment.BaseFragment;
import com.galnovel.fortunetarot.fragment.ChooseCardSonFragment;
import com.galnovel.fortunetarot.fragment.DivinationListFragmentV2;
import com.galnovel.fortunetarot.fragment.QSListFragment;

import java.util.ArrayList;
import java.util.List;

public class InfoPagerAdapter extends FragmentPagerAdapter {

	 private ArrayList<Class> fragmentList;
	 private ArrayList<BaseFragment> fragments;
	 private ArrayList<String> titles;
	 /**
	  * Copied into bundles only when a fragment is built, so setIsTaroter and setUserId affect
	  * only fragments created after the call, which here means those from updateMatrixTypes.
	  */
	 private int isTaroter = 0;
	 private String userId;
	 private String expertId;
	 private YunShiEntity yunShiEntity = null;
	 private ArrayList<DivinationItemEntity> divinationitems;

	 public InfoPagerAdapter(FragmentManager fm, ArrayList<Class> fList) {
		  super(fm);
		  fragmentList = fList;
		  fragments = new ArrayList<BaseFragment>();
		  // Runs before any setter can be called, so these bundles carry istaroter 0, null userid
		  // and expertid, and no groupName, yunshientity or divinationitems.
		  for(int i = 0;i < fList.size();i++){
			  BaseFragment fragmentItem = null;
			   Class fClass = fList.get(i);
			   try {
				  // newInstance needs an accessible no-argument constructor; if it throws, the
				  // exception is printed and no fragment is added for that class, while
				  // fragmentList still contains it.
				  fragmentItem = (BaseFragment)fClass.newInstance();
				  Bundle bundle = new Bundle();
				  // The page index doubles as the fragment's type, e.g. the third class gets type
				  // 2.
				  bundle.putInt("type", i);
				  bundle.putInt("istaroter", isTaroter);
				  bundle.putString("userid", userId);
				  bundle.putString("expertid", expertId);
				  if(titles != null) bundle.putString("groupName",titles.get(i));
				  if(yunShiEntity!=null) bundle.putSerializable("yunshientity", yunShiEntity);
				  if(divinationitems!=null) bundle.putSerializable("divinationitems", divinationitems);
				  fragmentItem.setArguments(bundle);
				  fragments.add(fragmentItem);
			   } catch (InstantiationException e) {
				  e.printStackTrace();
			   } catch (IllegalAccessException e) {
				  e.printStackTrace();
			   }
		  }
	 }

	 public void setIsTaroter(int iT){
		 isTaroter = iT;
	 }

	 public String getUserId() {
		 return userId;
	 }

	 public void setUserId(String userId) {
		 this.userId = userId;
	 }

	 public String getExpertId() {
		 return expertId;
	 }

	 public void setExpertId(String expertId) {
		 this.expertId = expertId;
	 }

	 public void setTitles(ArrayList<String> titles) {
		 this.titles = titles;
	 }

	 /**
	  * Each entity appends one page; titles must already have been set through setTitles, because
	  * titles.add is called on it.
	  */
	 public void updateMatrixTypes(List<MatrixTypeEntity> matrixtypes){
		 for(MatrixTypeEntity matrixTypeEntity : matrixtypes){
			 DivinationListFragmentV2 fragmentItem = null;
			 Class fClass = DivinationListFragmentV2.class;
			 try {
				 fragmentItem = (DivinationListFragmentV2)fClass.newInstance();
				 Bundle bundle = new Bundle();
				 // Unlike in the constructor, type here is the entity's own type, not the page
				 // index.
				 bundle.putInt("type", matrixTypeEntity.getType());
				 bundle.putInt("istaroter", isTaroter);
				 bundle.putString("userid", userId);
				 bundle.putSerializable("divinationitems", matrixTypeEntity.getEntities());
				 fragmentItem.setArguments(bundle);
				 fragments.add(fragmentItem);
				 titles.add(matrixTypeEntity.getName());
				 fragmentList.add(DivinationListFragmentV2.class);
			 } catch (Exception e){
				 e.printStackTrace();
			 }
		 }
	 }


	 public void updateQSItems(List<QSEntity> qsitems){
		 for(QSEntity qsEntity : qsitems){
			 QSListFragment fragmentItem = null;
			 Class fClass = QSListFragment.class;
			 try {
				 fragmentItem = (QSListFragment)fClass.newInstance();
				 Bundle bundle = new Bundle();
				 bundle.putInt("type", qsEntity.getType());
				 bundle.putString("nickname",qsEntity.getNickname());
				 bundle.putSerializable("qsitems", qsEntity.getQsitems());
				 fragmentItem.setArguments(bundle);
				 fragments.add(fragmentItem);
				 titles.add(qsEntity.getName());
				 fragmentList.add(DivinationListFragmentV2.class);
			 } catch (Exception e){
				 e.printStackTrace();
			 }
		 }
	 }


	 /**
	  * Each card category becomes a page carrying its texts and lock flag; the title goes both
	  * into the bundle and into the tab titles.
	  */
	 public void updateCardLeibies(List<ChooseCardEntity> cardleibies){
		 for(ChooseCardEntity chooseCardEntity : cardleibies){
			 ChooseCardSonFragment fragmentItem = null;
			 Class fClass = ChooseCardSonFragment.class;
			 try {
				 fragmentItem = (ChooseCardSonFragment)fClass.newInstance();
				 Bundle bundle = new Bundle();
				 bundle.putInt("cardtype", chooseCardEntity.getCardtype());
				 bundle.putInt("cardleibie", chooseCardEntity.getCardleibie());
				 bundle.putString("title",chooseCardEntity.getTitle());
				 bundle.putString("name",chooseCardEntity.getName());
				 bundle.putString("des",chooseCardEntity.getDes());
				 bundle.putString("tip",chooseCardEntity.getTip());
				 bundle.putInt("islock",chooseCardEntity.getIslock());
				 fragmentItem.setArguments(bundle);
				 fragments.add(fragmentItem);
				 titles.add(chooseCardEntity.getTitle());
				 fragmentList.add(ChooseCardSonFragment.class);
			 } catch (Exception e){
				 e.printStackTrace();
			 }
		 }
	 }

	  @Override
	  public long getItemId(int position) {
		  return super.getItemId(position);
	  }

	  @Override
	  public int getCount() {
		  return fragmentList.size();
	  }

	  @Override
	  public Fragment getItem(int position) {
		  return fragments.get(position);
	  }

	 /**
	  * A null entity is stored but no fragment is touched. Otherwise each fragment's arguments are
	  * replaced by a new bundle holding only type (its index) and the entity, so keys such as
	  * istaroter or userid are no longer present.
	  */
	 public void updateYunShiEntity(YunShiEntity yunshientity){
		 yunShiEntity = yunshientity;
		 if(yunshientity != null){
			 for(int i = 0;i < fragments.size();i++){
				 BaseFragment itemF = fragments.get(i);
				 if(itemF == null )continue;
				 System.out.println("@@@--->>getItem>>"+yunShiEntity);

				 Bundle bundle = new Bundle();
				 bundle.putInt("type", i);
				 bundle.putSerializable("yunshientity", yunShiEntity);
				 itemF.setArguments(bundle);
			 }
		 }
	 }

	 /**
	  * Pages out of range are ignored; a valid page gets a bundle whose only key is type -1.
	  */
	 public void updateAction(int page){
		 System.out.println("@@@@-->>updateAction>>"+page);
		 if(fragments == null )return;
		 if(page>=0 && page<fragments.size()){
			 BaseFragment itemF = fragments.get(page);
			 if(itemF == null )return;
			 Bundle bundle = new Bundle();
			 bundle.putInt("type",-1);
			 itemF.setArguments(bundle);
		 }
	 }

	 /**
	  * Every fragment's arguments become a bundle holding only orderid, dropping all earlier keys.
	  */
	 public void updateYiPingJia(String orderid){
		 System.out.println("@@@@-->>updateAll>>"+orderid);
		 for(int i = 0;i < fragments.size();i++){
			 BaseFragment itemF = fragments.get(i);
			 if(itemF == null )continue;
			 Bundle bundle = new Bundle();
			 bundle.putString("orderid", orderid);
			 itemF.setArguments(bundle);
		 }
	 }

	 /**
	  * Every page is cast to DivinationListFragmentV2, so this works only when all fragments are
	  * of that class.
	  */
	 public void updateDivinations(ArrayList<DivinationItemEntity> divinationit){
		 divinationitems = divinationit;
		 for(int i = 0;i < fragments.size();i++){
			 DivinationListFragmentV2 itemF = (DivinationListFragmentV2)fragments.get(i);
			 if(itemF == null )continue;
			 itemF.updateDivinations(divinationitems);
		 }
}
	}
