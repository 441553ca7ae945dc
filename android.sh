#!/bin/sh
# Run by Maven: AAR classes into target/classes, R and resource apk by aapt, config for Robolectric.
set -e
t=target
res=
packages=com.makeapp.gdpr:com.ma.loader
mkdir -p $t/aar $t/r $t/classes/com/android/tools
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename $aar .aar)
    unzip -qo $aar -d $d
    for jar in $d/classes.jar $d/libs/*.jar; do
        [ ! -f $jar ] || unzip -qo $jar -d $t/classes
    done
    [ ! -d $d/res ] || res="$res -S $d/res"
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $packages -J $t/r -F $t/res.apk
javac -d $t/classes $(find $t/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
    "$PWD/$t/res.apk" > $t/classes/com/android/tools/test_config.properties
