/*
 * Draws translucent wireframe indicators for a boss entity's current skill, plus lingering scar
 * and residue marks, all as quads on one ghost render type. render first draws the scar and
 * residue from the entity's stored tags. Then, if a skill is running and the pool has health, it
 * pushes a pose moved to the field origin and picks shapes by skill. The ring, beam, wall and
 * groundStrip helpers all reduce to quad and vertex. Timing comes from skillTime and progress, and
 * sizes from scale and holeCore.
 */
package cn.ixvemex.generated.staticcarcass.client;

import cn.ixvemex.generated.staticcarcass.BossCombat;
import cn.ixvemex.generated.staticcarcass.CombatGeometry;
import cn.ixvemex.generated.staticcarcass.SkillId;
import cn.ixvemex.generated.staticcarcass.UnnamableEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Wire-form indicators for each skill. */
final class SkillVisuals {
    /**
     * The hue is wrapped into [0,1) by subtracting its floor, so 1.3 and -0.7 both become 0.3; the
     * packed 24-bit result is then split into red, green and blue floats in 0..1.
     */
    static float[] color(double hue) {
        int c = Mth.m_14169_((float) (hue - Math.floor(hue)), .78f, .78f);
        return new float[]{
            ((c >> 16) & 255) / 255f,
            ((c >> 8) & 255) / 255f,
            (c & 255) / 255f
        };
    }
    static final float[] RED={.86f,.09f,.12f}, WHITE={.87f,.88f,.90f}, BLACK={.006f,.004f,.014f};

    /** Normalized windup progress. */
    static float progress(UnnamableEntity e, float partial){
        // A zero windup returns 1 so nothing divides by zero; otherwise elapsed time over windup
        // is clamped, e.g. windup 40 at time 10 gives 0.25.
        return e.skill().windup==0?1f:Mth.m_14036_(e.skillTime(partial)/e.skill().windup,0f,1f);
    }
    /** Size multiplier for the current skill. */
    static float scale(UnnamableEntity e,float partial){
        // COLLAPSE shrinks from 1 to .375 over its first 20 ticks and grows back to 1 over the
        // rest of its active time; at t=10 this gives 1+.5*(.375-1)=.6875.
        float t=e.skillTime(partial);
        if(e.skill()==SkillId.COLLAPSE){
            float burst=20f;
            return t<burst?Mth.m_14179_(t/burst,1f,.375f):Mth.m_14179_(Mth.m_14036_((t-burst)/(e.skill().active-burst),0f,1f),.375f,1f);
        }
        if(t<8f){
            // For the first 8 ticks other skills blend from a per-skill start factor to 1; WHEEL
            // at t=4 gives p=.5 and 1.3+.5*(1-1.3)=1.15.
            float p=t/8f,a=e.skill()==SkillId.WHEEL?1.3f:(e.skill()==SkillId.GRAVITY_WELL||e.skill()==SkillId.DEVOUR?1.4f:(e.skill()==SkillId.LIGHT_EROSION||e.skill()==SkillId.STASIS?.65f:(e.skill()==SkillId.EDGE_RIFT||e.skill()==SkillId.TRIPLE_RIFT?1.2f:1f)));
            return Mth.m_14179_(p,a,1f);
        }
        return 1f;
    }
    static float holeCore(UnnamableEntity e,float partial){
        float p=progress(e,partial), r;
        // The core grows from .285 to 7 with progress squared here and cubed for DEVOUR, so at
        // p=.5 the well is about 1.96 while DEVOUR is about 1.12.
        if(e.skill()==SkillId.GRAVITY_WELL) r=Mth.m_14179_(p*p,.285f,7f);
        else if(e.skill()==SkillId.DEVOUR) r=Mth.m_14179_(p*p*p,.285f,7f);
        else if(e.skill()==SkillId.COLLAPSE) r=.285f*scale(e,partial);
        else r=.285f;
        return r;
    }
    static float holeRadius(UnnamableEntity e,float partial){
        // The radius never drops below 1.55; the resting core gives .285*1.75≈.5, so the floor
        // holds until the core passes about .886.
        return Math.max(1.55f,holeCore(e,partial)*1.75f);
    }

    static void render(UnnamableEntity e,float partial,PoseStack pose,MultiBufferSource buffers,WireformShape shape){
        // Scars and residue are drawn before the skill check so they stay visible when no skill
        // runs.
        renderScar(e,partial,pose,buffers); renderResidue(e,partial,pose,buffers);
        SkillId id=e.skill();
        if(id==SkillId.NONE||e.poolHp()<=0)return;
        // active is negative during windup, because it is age minus the windup length.
        float age=e.skillTime(partial), active=age-id.windup, p=progress(e,partial);
        // The pose is entity-relative, so the field origin is shifted by the entity's interpolated
        // position; ground is the field's ground height, lifted .045 above it.
        double time=e.m_9236_().m_46467_()+partial; Vec3 field=e.fieldOrigin(partial), origin=field.m_82546_(e.m_20318_(partial));
        double ground=e.fieldGround()-field.f_82480_+.045;
        VertexConsumer v=buffers.m_6299_(NoiseRenderTypes.WIREFORM_GHOST);
        pose.m_85836_(); pose.m_85837_(origin.f_82479_,origin.f_82480_,origin.f_82481_);
        // Focus point 2.2 above the field origin, shared by several skills.
        Vec3 center=new Vec3(0,2.2,0);
        switch(id){
            case WHEEL -> {
                double r=18;
                ring(v,pose,ground,r,.09,color(time/120),.65f,0,false);
                // Nine beams span the 18-radius circle at angle spin, each lagging .12 rad and
                // fading; b0 mirrors a0 through the axis and sits at height -0.9+1.8=.9.
                double spin=active*Math.PI/3;
                for(int i=0;i<9;i++){
                    double a=spin-i*.12; float[] c=color(time/120+i*.055);
                    Vec3 a0=new Vec3(Math.cos(a)*r,.9,Math.sin(a)*r), b0=a0.m_82490_(-1).m_82520_(0,1.8,0);
                    beam(v,pose,a0,b0,.22,c,.45f*(1-i/10f));
                }
                for(int i=0;i<3;i++) ring(v,pose,.9+i*.06,r-.15+i*.06,.10,color(time/120+i*.15),.50f,spin,true);
            }
            case GRAVITY_WELL,DEVOUR -> {
                double base=id==SkillId.DEVOUR?26:36; float[] col=id==SkillId.DEVOUR?RED:color(.58);
                ring(v,pose,ground,base,.065,col,.55f,0,false);
                for(int i=0;i<52;i++){
                    // 52 streaks on a 2.399-rad angle spiral; u cycles 0..1 over time, so the
                    // radius shrinks inward, except for GRAVITY_WELL from active 24 on, where it
                    // moves outward; the alpha sin(uπ) fades each streak in and out.
                    double u=(i*.618+age*.024)%1, r=base*(id==SkillId.GRAVITY_WELL&&active>=24?u:1-u), a=i*2.399+Math.sin(age*.025)*.08;
                    Vec3 s=new Vec3(Math.cos(a)*r,.1+(i%5)*.45,Math.sin(a)*r), ee=s.m_82520_(Math.cos(a)*.14,.07,Math.sin(a)*.14);
                    beam(v,pose,s,ee,.025,new float[]{.32f,.34f,.4f},(float)Math.sin(u*Math.PI)*.55f);
                }
            }
            case LIGHT_EROSION -> {
                for(int i=0;i<36;i++){
                    double u=(i*.47+age*.022)%1,a=i*2.399;
                    // 36 streaks draw in toward center as u rises; each beam reaches 12% of the
                    // way toward center.
                    Vec3 s=new Vec3(Math.cos(a)*(1-u)*7,Math.sin(i*1.8)*(1-u)*4+2.2,Math.sin(a)*(1-u)*7);
                    beam(v,pose,s,s.m_165921_(center,.12),.025,color(.6),.45f*(float)(1-u));
                }
            }
            case STASIS -> {
                // The ring alpha falls linearly over the active time; during windup the factor
                // exceeds .5 and vertex clamps alpha to 1.
                ring(v,pose,ground+.1,64,.09,new float[]{.50f,.53f,.58f},.5f*Math.max(0,1-active/id.active),0,true);
                // 32 short vertical ticks sit at radii 3,5,…,17 from 3+(i%8)*2.
                for(int i=0;i<32;i++){double a=i*2.399,r=3+i%8*2;Vec3 s=new Vec3(Math.cos(a)*r,1+Math.sin(i*2.3)*1.5,Math.sin(a)*r);beam(v,pose,s,s.m_82520_(0,.15,0),.025,WHITE,.40f);}            }
            case EDGE_RIFT,TRIPLE_RIFT -> {
                int n=id==SkillId.TRIPLE_RIFT?3:1;
                for(int j=0;j<n;j++) for(var sg:CombatGeometry.rift(e.castAngle(),e.castSeed(),j,n==3)){
                    // Each rift segment fades over the active time and is drawn as a black wall 5
                    // high, a black ground strip and a wide black beam.
                    Vec3 a=sg.a().m_82520_(0,ground,0),b=sg.b().m_82520_(0,ground,0); float fade=Math.max(0,1-active/id.active); double h=5; float[] line=color(.78+j*.08);
                    wall(v,pose,a,b,h,BLACK,.95f*fade); groundStrip(v,pose,a,b,4.50,BLACK,.95f*fade); beam(v,pose,a,b,4.50,BLACK,.95f*fade);
                    // The top edge height varies from .6h to h with a sine of the segment start,
                    // giving an uneven crest.
                    Vec3 ta=a.m_82520_(0,h,0),tb=b.m_82520_(0,h*(.8+.2*Math.sin(a.f_82479_+a.f_82481_)),0); beam(v,pose,ta,tb,.055,line,fade*.8f);
                    beam(v,pose,a.m_82520_(0,.06,0),b.m_82520_(0,.06,0),.055,color(.54+j*.1),fade);
                }
            }
            case COLLAPSE -> {
                // For the first 20 active ticks a 16-radius ring shows, after that a 22-radius
                // one.
                int windup=20; ring(v,pose,ground,active<windup?16:22,.10,WHITE,.55f,time*.006,false);
                if(active<windup){
                    // A dashed ring shrinks from 16 toward 0 every 18 ticks of age.
                    float d=16*(1-(age%18)/18f); ring(v,pose,ground+.05,d,.04,color(time/60),.40f,time*.04,true);
                    for(int i=0;i<32;i++){double a=i*Math.PI/16+time*.020,r=1+(i*.17+time*.065)%1*15;Vec3 s=new Vec3(Math.cos(a)*r,.4+Math.sin(i*3.1)*.5,Math.sin(a)*r);Vec3 to=s.m_82490_(.90).m_82520_(0,.18,0);beam(v,pose,s,to,.035,WHITE,.5f);}
                }else{float fade=Math.max(0,1-(active-windup)/(id.active-windup));ring(v,pose,ground+.1,22,.45,WHITE,fade,time,false);}
            }
            case CHARGE -> {
                // When force is vertical the cross product with up is near zero, so the X axis is
                // used; the length grows 2.15 per tick from 4, clamped to 5..30, e.g. age 10 gives
                // 25.5.
                Vec3 force=BossCombat.chargeDirection(e.castAim(),e.castAngle()),side=force.m_82537_(new Vec3(0,1,0)); side=side.m_82556_()<1e-8?new Vec3(1,0,0):side.m_82541_(); Vec3 up=side.m_82537_(force).m_82541_(); double len=Math.min(30,Math.max(5,age*2.15+4));
                // Twelve beams start on a 1.6-radius circle perpendicular to force and narrow to
                // 18% of that offset at the tip, turning .42 rad per tick.
                for(int i=0;i<12;i++){double a=i*Math.PI/6+age*.42;Vec3 offset=side.m_82490_(Math.cos(a)*1.6).m_82549_(up.m_82490_(Math.sin(a)*1.6));Vec3 from=center.m_82549_(offset),to=center.m_82549_(force.m_82490_(len)).m_82549_(offset.m_82490_(.18));beam(v,pose,from,to,.13,color(e.castSeed()*.0001+i/12.+time*.018),.62f*(1-i/18f));}
                beam(v,pose,center,center.m_82549_(force.m_82490_(len)),1.15,WHITE,.65f);
            }
            case EDGE_VOLLEY -> {
                var volley=CombatGeometry.volley(e.castStart(),e.m_19879_(),e.castAim());
                // Each volley segment is cut into 12 pieces coloured by the shape palette from
                // shape.edges[j], so edges needs at least volley.size() entries.
                for(int j=0;j<volley.size();j++){var sg=volley.get(j);int[]order=shape.edges[j];for(int seg=0;seg<12;seg++){float[]col=shape.palette.color(e.castStart(),order[0],order[1],(seg+.5)/12,false);Vec3 a=sg.a().m_165921_(sg.b(),seg/12.).m_82549_(center),b=sg.a().m_165921_(sg.b(),(seg+1)/12.).m_82549_(center);beam(v,pose,a,b,3.0,col,Math.max(0,1-active/id.active));}}
            }
            case HUE_TEAR -> {
                // n steps the hue by 1/12 per radial segment.
                int n=0; for(var sg:CombatGeometry.radial(e.castAngle())) beam(v,pose,sg.a().m_82549_(new Vec3(0,ground+1,0)),sg.b().m_82549_(new Vec3(0,ground+1,0)),4,color(e.castStart()/120.+n++/12.),Math.max(0,1-active/id.active));
            }
            case OBSERVATION -> {
                // During windup the fade holds at .75, then it drops to 0 over 20 active ticks;
                // thin dashed rings flank the main 20-radius ring.
                float fade=active<0?.75f:Math.max(0,1-active/20);ring(v,pose,ground,20,.14,RED,fade,0,false);ring(v,pose,ground+.02,19.65,.04,RED,fade*.45f,0,true);ring(v,pose,ground+.03,20.35,.04,RED,fade*.4f,0,true);
                // 48 swaying tufts sit every 7.5° on the 20-radius circle, with an extra
                // cross-stroke on every second one.
                for(int i=0;i<48;i++){double a=i*Math.PI/24,h=.45+.18*Math.sin(time*.15+i);Vec3 radial=new Vec3(Math.cos(a),0,Math.sin(a)),tangent=new Vec3(-Math.sin(a),0,Math.cos(a));Vec3 base=radial.m_82490_(20).m_82520_(0,ground+.09,0),tip=base.m_82520_(0,h,0);beam(v,pose,base,tip,.032,RED,fade);beam(v,pose,base.m_82549_(tangent.m_82490_(-.17)),tip.m_82549_(tangent.m_82490_(.12)),.028,RED,fade*.8f);if(i%2==0)beam(v,pose,base.m_82520_(0,.2,0).m_82549_(tangent.m_82490_(.2)),base.m_82520_(0,.32,0).m_82549_(tangent.m_82490_(-.14)),.025,RED,fade);}
                // Only during windup, faint lines run from each geometry point to the local
                // player's position relative to castOrigin, brightening from .12 to .34 alpha with
                // progress.
                var mc=Minecraft.m_91087_();if(mc.f_91074_!=null&&active<0){Vec3 target=mc.f_91074_.m_20299_(partial).m_82546_(e.castOrigin());var pts=CombatGeometry.points(e.castStart(),e.m_19879_());for(int i=0;i<pts.length;i++)beam(v,pose,pts[i].m_82549_(center),target,.012,RED,.12f+p*.22f);}            }
            default -> { }
        }
        // Matches the push made before the switch.
        pose.m_85849_();
    }

    private static void renderResidue(UnnamableEntity e,float partial,PoseStack pose,MultiBufferSource buffers){
        // Nothing is drawn with an empty residue tag or while f_20919_ is positive.
        CompoundTag r=e.residue();if(r.m_128456_()||e.f_20919_>0)return;
        // left is the time remaining until Until; the rings fade over its last 12 ticks.
        double time=e.m_9236_().m_46467_()+partial,left=r.m_128454_("Until")-time;if(left<=0)return;
        Vec3 origin=new Vec3(r.m_128459_("X"),r.m_128459_("Y"),r.m_128459_("Z")),rel=origin.m_82546_(e.m_20318_(partial));
        VertexConsumer v=buffers.m_6299_(NoiseRenderTypes.WIREFORM_GHOST);pose.m_85836_();pose.m_85837_(rel.f_82479_,rel.f_82480_,rel.f_82481_);int n=0;
        // Each radial endpoint gets a pair of rings placed at the ground found for its world
        // position, converted back to origin-relative height.
        for(var sg:CombatGeometry.radial(r.m_128457_("Angle"))){Vec3 end=sg.b();float[]c=color(r.m_128454_("Start")/120.+n++/12.);float f=(float)Math.min(1,left/12);pose.m_85836_();pose.m_85837_(end.f_82479_,e.findGround(end.m_82549_(origin))-origin.f_82480_+.06,end.f_82481_);ring(v,pose,0,3.5,.12,c,.60f*f,time*.02,true);ring(v,pose,.03,2.1,.55,c,.22f*f,time*.03,false);pose.m_85849_();}
        pose.m_85849_();
    }

    private static void renderScar(UnnamableEntity e,float partial,PoseStack pose,MultiBufferSource buffers){
        CompoundTag s=e.scar();if(s.m_128456_()||e.f_20919_>0)return;
        // Scars fade over their last 20 ticks, counted in whole ticks.
        long left=s.m_128454_("Until")-e.m_9236_().m_46467_();if(left<=0)return;
        VertexConsumer v=buffers.m_6299_(NoiseRenderTypes.WIREFORM_GHOST);pose.m_85836_();pose.m_85837_(s.m_128459_("X")-e.m_20318_(partial).f_82479_,s.m_128459_("Ground")-e.m_20318_(partial).f_82480_+.03,s.m_128459_("Z")-e.m_20318_(partial).f_82481_);float f=Math.min(1,left/20f);
        // off is perpendicular at 2.25, half the 4.5 strip width, so the coloured lines trace both
        // edges of the strip.
        for(var sg:CombatGeometry.rift(s.m_128457_("Angle"),s.m_128451_("Seed"),0,false)){groundStrip(v,pose,sg.a(),sg.b(),4.5,BLACK,.94f*f);Vec3 off=sg.b().m_82546_(sg.a()).m_82541_().m_82537_(new Vec3(0,1,0)).m_82490_(2.25);beam(v,pose,sg.a().m_82549_(off),sg.b().m_82549_(off),.04,color(.77),.7f*f);beam(v,pose,sg.a().m_82546_(off),sg.b().m_82546_(off),.04,color(.58),.7f*f);}        pose.m_85849_();
    }

    static void ring(VertexConsumer v,PoseStack pose,double y,double radius,double width,float[] c,float a,double phase,boolean dashed){
        // 128 segments; dashed mode skips i%8 of 5–7, leaving dashes of five segments; a
        // non-positive radius or alpha draws nothing.
        if(radius<=0||a<=0)return;int n=128;for(int i=0;i<n;i++){if(dashed&&i%8>=5)continue;double t0=i*Math.PI*2/n+phase,t1=(i+1)*Math.PI*2/n+phase;quad(v,pose,new Vec3(Math.cos(t0)*(radius-width/2),y,Math.sin(t0)*(radius-width/2)),new Vec3(Math.cos(t0)*(radius+width/2),y,Math.sin(t0)*(radius+width/2)),new Vec3(Math.cos(t1)*(radius+width/2),y,Math.sin(t1)*(radius+width/2)),new Vec3(Math.cos(t1)*(radius-width/2),y,Math.sin(t1)*(radius-width/2)),c,a);}
    }
    static void beam(VertexConsumer v,PoseStack pose,Vec3 a,Vec3 b,double width,float[] c,float alpha){
        // Three layers, from wide and faint to narrow and bright (widths .5, .21, .055 of width;
        // alphas .16, .30, .85), each made of two crossing quads; a vertical direction switches
        // the side axis to a cross with X.
        if(alpha<=0)return;Vec3 d=b.m_82546_(a).m_82541_(),side=d.m_82537_(new Vec3(0,1,0));if(side.m_82556_()<1e-6)side=d.m_82537_(new Vec3(1,0,0));side=side.m_82541_();Vec3 up=d.m_82537_(side).m_82541_();for(int layer=0;layer<3;layer++){double w=width*(layer==0?.50:layer==1?.21:.055);float aa=alpha*(layer==0?.16f:(layer==1?.30f:.85f));Vec3 s=side.m_82490_(w),u=up.m_82490_(w);quad(v,pose,a.m_82546_(s),a.m_82549_(s),b.m_82549_(s),b.m_82546_(s),c,aa);quad(v,pose,a.m_82546_(u),a.m_82549_(u),b.m_82549_(u),b.m_82546_(u),c,aa);}
    }
    static void groundStrip(VertexConsumer v,PoseStack pose,Vec3 a,Vec3 b,double width,float[] c,float alpha){
        // A flat quad of the given width, centred on the line from a to b.
        Vec3 side=b.m_82546_(a).m_82541_().m_82537_(new Vec3(0,1,0)).m_82490_(width/2);quad(v,pose,a.m_82546_(side),a.m_82549_(side),b.m_82549_(side),b.m_82546_(side),c,alpha);
    }
    /**
     * A vertical quad rising h from segment a–b.
     */
    static void wall(VertexConsumer v,PoseStack pose,Vec3 a,Vec3 b,double h,float[] c,float alpha){quad(v,pose,a,b,b.m_82520_(0,h,0),a.m_82520_(0,h,0),c,alpha);}
    static void quad(VertexConsumer v,PoseStack pose,Vec3 a,Vec3 b,Vec3 c,Vec3 d,float[]rgb,float alpha){vertex(v,pose,a,rgb,alpha);vertex(v,pose,b,rgb,alpha);vertex(v,pose,c,rgb,alpha);vertex(v,pose,d,rgb,alpha);}
    /**
     * The position is transformed by the current pose matrix and alpha is clamped to 0..1.
     */
    private static void vertex(VertexConsumer v,PoseStack p,Vec3 pos,float[]rgb,float a){v.m_252986_(p.m_85850_().m_252922_(),(float)pos.f_82479_,(float)pos.f_82480_,(float)pos.f_82481_).m_85950_(rgb[0],rgb[1],rgb[2],Mth.m_14036_(a,0,1)).m_5752_();}
    private SkillVisuals(){}
}
