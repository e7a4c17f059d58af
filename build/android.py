#!/usr/bin/env python3
"""Build helper run by the pom: puts the AARs' classes on the class path, compiles the app's and the
libraries' resources with aapt v1 into the resource apk Robolectric reads, and writes each library's R.
Usage: android.py <build dir> <app package>"""
import os, re, sys, zipfile, shutil

build, package = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
aars = os.path.join(build, 'aars')
classes = os.path.join(build, 'classes')
work = os.path.join(build, 'android')
os.makedirs(classes, exist_ok=True)
os.makedirs(work, exist_ok=True)


def unpack_classes(aar, name):
    """classes.jar and libs/*.jar of one AAR into the output classes, keeping every kotlin_module."""
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                jar = os.path.join(work, 'jars', name + '-' + entry.replace('/', '_'))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, 'wb') as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    for item in j.infolist():
                        if item.is_dir():
                            continue
                        target = os.path.join(classes, item.filename)
                        if item.filename.endswith('.kotlin_module') and os.path.exists(target):
                            target = target[:-len('.kotlin_module')] + '_' + name + '.kotlin_module'
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, 'wb') as f:
                            f.write(j.read(item))


names = sorted(f[:-4] for f in os.listdir(aars) if f.endswith('.aar'))
stamp = os.path.join(work, 'classes.stamp')
if not os.path.exists(stamp) or open(stamp).read() != '\n'.join(names):
    for name in names:
        unpack_classes(os.path.join(aars, name + '.aar'), name)
    with open(stamp, 'w') as f:
        f.write('\n'.join(names))
